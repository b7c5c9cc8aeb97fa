/*
 * Builds four request wrappers with sample values, then writes each to an XML fragment, prints it,
 * reads it back into the same class and writes it again to compare the two texts. It then reads
 * two hand-written response documents and prints what they hold. On each call, write and read
 * create a JAXBContext for just the class they handle, so no context is shared between calls.
 */
package com.vallalio.example;

import com.vallalio.soap.service.message.jaxws.CreateMessageWithAttachment;
import com.vallalio.soap.service.message.jaxws.GetHandlerList;
import com.vallalio.soap.service.message.jaxws.GetParticipantsList;
import com.vallalio.soap.service.message.jaxws.GetParticipantsListResponse;
import com.vallalio.soap.service.task.jaxws.GetHandlerListForNewTaskResponse;
import com.vallalio.soap.service.task.jaxws.ImportTaskWithDate;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * Writes each SOAP request wrapper to XML and reads it back, then reads two responses: one with a
 * nil entry, one with users.
 */
public class SoapExample {

    public static void main(String[] args) throws Exception {
        CreateMessageWithAttachment message = new CreateMessageWithAttachment();
        message.setSessionId("s1");
        message.setTaskId("t1");
        message.setText("Done");
        message.setHrs(2);
        HashMap<String, String> udfMap = new HashMap<String, String>();
        udfMap.put("Severity", "High");
        message.setUdfMap(udfMap);
        GetHandlerList handlers = new GetHandlerList();
        handlers.setSessionId("s1");
        handlers.setTaskId("t1");
        handlers.setMstatusId("m1");
        GetParticipantsList participants = new GetParticipantsList();
        participants.setSessionId("s1");
        participants.setTaskId("t1");
        ImportTaskWithDate task = new ImportTaskWithDate();
        task.setSessionId("s1");
        task.setTaskName("Imported");
        task.setTaskBudget(3600);
        task.setTaskUDFNames(new String[] {"Severity", "Owner"});
        // The second value is null, so the round trip also covers how a null array element is
        // written and read.
        task.setTaskUDFValues(new String[] {"High", null});
        // Each request is read back with its own runtime class, so the comparison below checks
        // that the class writes and reads its fields symmetrically.
        for (Object request : new Object[] {message, handlers, participants, task}) {
            String xml = write(request);
            System.out.println(xml);
            Object back = read(request.getClass(), xml);
            // Prints true only when writing the read-back bean yields exactly the same text as the
            // first write.
            System.out.println("read back: " + write(back).equals(xml) + "\n");
        }
        // The root element's namespace and name must match what the response class is bound to, or
        // the unmarshalled object fails the cast in read.
        GetParticipantsListResponse response = read(GetParticipantsListResponse.class,
                "<m:getParticipantsListResponse xmlns:m=\"http://message.service.soap.vallalio.com/\""
                        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><return>anna</return>"
                        + "<return xsi:nil=\"true\"/><return>bob</return></m:getParticipantsListResponse>");
        System.out.println("participants: " + Arrays.toString(response.getReturn()));
        GetHandlerListForNewTaskResponse users = read(GetHandlerListForNewTaskResponse.class,
                "<t:getHandlerListForNewTaskResponse xmlns:t=\"http://task.service.soap.vallalio.com/\">"
                        + "<return><id>u1</id><name>Anna</name></return></t:getHandlerListForNewTaskResponse>");
        // get(0) needs at least one return element; the document supplies exactly one user.
        System.out.println("handler: " + users.getReturn().get(0).getId() + " " + users.getReturn().get(0).getName());
    }

    private static String write(Object bean) throws Exception {
        Marshaller marshaller = JAXBContext.newInstance(bean.getClass()).createMarshaller();
        // Fragment mode leaves out the XML declaration, so the printed text starts at the root
        // element.
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
        StringWriter out = new StringWriter();
        marshaller.marshal(bean, out);
        return out.toString();
    }

    private static <T> T read(Class<T> type, String xml) throws Exception {
        // type.cast throws ClassCastException when the document's root maps to a different class
        // than the one requested.
        return type.cast(JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(xml)));
    }
}
