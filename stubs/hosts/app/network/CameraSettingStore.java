package app.network;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for a camera's store of network/FTP settings, as the phone's camera setting file
 * (CameraSetting: Group, Item id, Param id label value) sets and checks them: check compares each
 * param's value with the one the camera holds for that item and param id, set takes the values
 * first; the answer is the same document with each param's value replaced by isMatch (True or
 * False). Used by the camera stand-ins (SavonaCameraServer, LocalPtpCamera).
 */
public final class CameraSettingStore {

    private final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * Checks (or, with set, first takes) the settings of the file; returns the match result and
     * adds to taken what the file said (label=value, a password shown as ***).
     */
    public String apply(byte[] file, boolean set, List<String> taken) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(file));
        NodeList items = doc.getElementsByTagName("Item");
        List<String> said = new ArrayList<>();
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            NodeList params = item.getElementsByTagName("Param");
            for (int j = 0; j < params.getLength(); j++) {
                Element param = (Element) params.item(j);
                String key = item.getAttribute("id") + "/" + param.getAttribute("id");
                String value = param.getAttribute("value");
                if (set) {
                    values.put(key, value);
                }
                param.setAttribute("isMatch", value.equals(values.get(key)) ? "True" : "False");
                param.removeAttribute("value");
                said.add(param.getAttribute("label") + "=" + (param.getAttribute("label").contains("PASSWORD") ? "***" : value));
            }
        }
        taken.addAll(said);
        StringWriter result = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(result));
        return result.toString();
    }
}
