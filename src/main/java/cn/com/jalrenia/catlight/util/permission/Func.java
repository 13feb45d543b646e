/*
 * Abstract callback with no arguments; subclasses supply the action in call().
 */
package cn.com.jalrenia.catlight.util.permission;

public abstract class Func {
    /**
     * 参数返回抽象方法
     */
    public abstract void call();
}
