/*
 * Abstract callback taking a request code, permission names and grant results.
 */
package cn.com.jalrenia.catlight.util.permission;

public abstract class Func2{
    /**
     * 参数返回抽象方法
     */
    public abstract void call(int requestCode, String[] permissions, int[] grantResults);
}
