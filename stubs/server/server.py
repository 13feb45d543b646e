#!/usr/bin/env python3
"""Stand-in for the app's config server and WeChat Pay's order API, on loopback.

GET  /config/<channel>  the app's settings for a store channel, from config.json ("default" for
                        a channel it does not list)
POST /pay/unifiedorder  WeChat Pay's unified order (XML): keeps the order, answers a prepay id
POST /pay/orderquery    WeChat Pay's order query (XML): a billing stand-in, so every order it
                        keeps is unpaid (trade_state NOTPAY)

Usage: server.py [port]   (default 8765)
"""
import json, os, sys, uuid
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
orders = {}


def xml_answer(fields):
    return '<xml>' + ''.join('<%s><![CDATA[%s]]></%s>' % (k, v, k) for k, v in fields.items()) + '</xml>'


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, kind):
        data = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', kind + '; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        parts = self.path.strip('/').split('/')
        if len(parts) == 2 and parts[0] == 'config':
            with open(os.path.join(HERE, 'config.json'), encoding='utf-8') as f:
                config = json.load(f)
            self.answer(200, json.dumps(config.get(parts[1], config['default'])), 'application/json')
        else:
            self.answer(404, '{}', 'application/json')

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        try:
            request = {child.tag: (child.text or '') for child in ET.fromstring(body)}
        except ET.ParseError:
            self.answer(400, xml_answer({'return_code': 'FAIL', 'return_msg': 'bad xml'}), 'text/xml')
            return
        common = {'return_code': 'SUCCESS', 'return_msg': 'OK', 'appid': request.get('appid', ''),
                  'mch_id': request.get('mch_id', ''), 'nonce_str': uuid.uuid4().hex, 'sign': ''}
        if self.path == '/pay/unifiedorder':
            prepay_id = 'wx' + uuid.uuid4().hex
            orders[request.get('out_trade_no', '')] = {'total_fee': request.get('total_fee', ''), 'prepay_id': prepay_id}
            self.answer(200, xml_answer(dict(common, result_code='SUCCESS', prepay_id=prepay_id, trade_type='APP')), 'text/xml')
        elif self.path == '/pay/orderquery':
            order = orders.get(request.get('out_trade_no', ''))
            if order is None:
                self.answer(200, xml_answer(dict(common, result_code='FAIL', err_code='ORDERNOTEXIST')), 'text/xml')
            else:
                self.answer(200, xml_answer(dict(common, result_code='SUCCESS', out_trade_no=request.get('out_trade_no', ''),
                                                 trade_state='NOTPAY', total_fee=order['total_fee'])), 'text/xml')
        else:
            self.answer(404, xml_answer({'return_code': 'FAIL', 'return_msg': 'not found'}), 'text/xml')

    def log_message(self, fmt, *args):
        sys.stderr.write('server: ' + fmt % args + '\n')


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
