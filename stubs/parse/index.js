// The app's account server: the real Parse Server (npm parse-server) on PostgreSQL, on loopback.
const { ParseServer } = require('parse-server');

const port = 1337;
ParseServer.startApp({
  appId: 'catlight', // Constant.PARSE_SERVER_APPID
  masterKey: 'catlight-local-master',
  databaseURI: 'postgres://postgres@localhost:5433/catlight',
  serverURL: `http://localhost:${port}/parse`,
  mountPath: '/parse',
  port,
  host: '127.0.0.1',
  // The app's client creates the Account class (Constant.PARSE_SERVER_DB) with its first account.
  allowClientClassCreation: true,
  logLevel: 'warn',
});
