package cn.com.jalrenia.catlight.wxapi.pay.utils;

import com.thoughtworks.xstream.XStream;

/**
 * Reads WeChat Pay's XML answers into the beans.
 */
public class XmlUtil {

    /** Reads xml into the first of classes, whose XStream annotations name its fields. */
    public static Object xmlToJavaBean(String xml, Class[] classes) {
        XStream xStream = new XStream();
        xStream.processAnnotations(classes);
        xStream.allowTypes(classes);
        xStream.ignoreUnknownElements();
        return xStream.fromXML(xml);
    }

    public static String javaBeanToXml(Object bean) {
        XStream xStream = new XStream();
        xStream.processAnnotations(bean.getClass());
        return xStream.toXML(bean);
    }
}
