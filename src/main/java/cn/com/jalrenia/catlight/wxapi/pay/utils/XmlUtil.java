package cn.com.jalrenia.catlight.wxapi.pay.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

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

    /** Writes bean as WeChat Pay's XML, its field names as they are (XStream doubles "_"). */
    public static String javaBeanToXml(Object bean) {
        XStream xStream = new XStream(new DomDriver("UTF-8", new XmlFriendlyNameCoder("-_", "_")));
        xStream.processAnnotations(bean.getClass());
        return xStream.toXML(bean);
    }
}
