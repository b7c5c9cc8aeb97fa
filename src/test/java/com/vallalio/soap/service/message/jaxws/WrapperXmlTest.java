/*
 * Checks that the JAX-WS request and response wrapper beans marshal to XML with JAXB and read back
 * unchanged. write and read build a JAXBContext for the bean's own class on each call. elements
 * parses the marshalled text namespace-aware and lists the root's namespace followed by its
 * children's local names. The request test covers a task import wrapper with string arrays and a
 * message wrapper with a map; the response test reads a nil array entry.
 */
package com.vallalio.soap.service.message.jaxws;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.vallalio.soap.service.task.jaxws.ImportTaskWithDate;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class WrapperXmlTest {

    private static String write(Object bean) throws Exception {
        StringWriter out = new StringWriter();
        JAXBContext.newInstance(bean.getClass()).createMarshaller().marshal(bean, out);
        return out.toString();
    }

    private static <T> T read(Class<T> type, String xml) throws Exception {
        // The cast fails if the XML's root maps to a class other than the one asked for.
        return type.cast(JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(xml)));
    }

    /** The wrapper's namespace, then each child's name, failing on a qualified child. */
    private static List<String> elements(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness the DOM gives null namespaces and local names, and the list
        // would hold only nulls.
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        List<String> names = new ArrayList<String>();
        names.add(root.getNamespaceURI());
        // Walks every child node, not only elements; the marshaller's default unformatted output
        // puts no whitespace between elements, so each child here is an element.
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            assertNull(child.getNamespaceURI(), child.getLocalName());
            names.add(child.getLocalName());
        }
        return names;
    }

    @Test
    public void requestWrappersWriteAndReadBack() throws Exception {
        ImportTaskWithDate task = new ImportTaskWithDate();
        task.setTaskStatus("Open");
        task.setSessionId("s1");
        task.setTaskBudget(3600);
        task.setTaskUDFNames(new String[] {"Severity", "Owner"});
        task.setTaskUDFValues(new String[] {null, "anna"});
        String xml = write(task);
        // Each array entry is written as its own repeated element, so two names give two
        // taskUDFNames; a null entry still takes its place.
        assertEquals(List.of("http://task.service.soap.vallalio.com/", "sessionId", "taskBudget", "taskStatus",
                "taskUDFNames", "taskUDFNames", "taskUDFValues", "taskUDFValues"), elements(xml));
        ImportTaskWithDate taskBack = read(ImportTaskWithDate.class, xml);
        assertEquals("s1", taskBack.getSessionId());
        assertEquals(3600, taskBack.getTaskBudget());
        assertEquals("Open", taskBack.getTaskStatus());
        assertArrayEquals(new String[] {"Severity", "Owner"}, taskBack.getTaskUDFNames());
        // The null entry comes back as null in the same position.
        assertArrayEquals(new String[] {null, "anna"}, taskBack.getTaskUDFValues());

        CreateMessageWithAttachment message = new CreateMessageWithAttachment();
        message.setUdfMap(new HashMap<String, String>());
        message.getUdfMap().put("Severity", "High");
        message.getUdfMap().put("Owner", "anna");
        message.setText("Done");
        message.setDeadlineLong(1700000000000L);
        message.setSendMail(true);
        xml = write(message);
        // hrs and budget are written although the test never sets them.
        assertEquals(List.of("http://message.service.soap.vallalio.com/", "text", "hrs", "deadlineLong", "budget",
                "sendMail", "udfMap"), elements(xml));
        CreateMessageWithAttachment messageBack = read(CreateMessageWithAttachment.class, xml);
        assertEquals("Done", messageBack.getText());
        assertEquals(1700000000000L, messageBack.getDeadlineLong());
        assertEquals(true, messageBack.isSendMail());
        // The map is compared by its entries.
        assertEquals(message.getUdfMap(), messageBack.getUdfMap());
    }

    @Test
    public void responseKeepsNilEntryInPlace() throws Exception {
        GetHandlerListResponse response = read(GetHandlerListResponse.class,
                "<m:getHandlerListResponse xmlns:m='http://message.service.soap.vallalio.com/'"
                        + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'><return>anna</return>"
                        + "<return xsi:nil='true'/><return>bob</return></m:getHandlerListResponse>");
        // The nil element reads as null in its position, so the array keeps three entries.
        assertArrayEquals(new String[] {"anna", null, "bob"}, response.getReturn());
    }
}
