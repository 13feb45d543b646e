/*
 * Abstract callback that receives a single message string through call().
 */
package cn.com.jalrenia.catlight.util.permission;

public abstract class Func3{
    /**
     * 参数返回抽象方法
     */
    public abstract void call(String msg);
}
