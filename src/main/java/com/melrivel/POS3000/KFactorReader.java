/*
 * Asks a remote POS3000 service over SOAP for the total bend shortening of one bend and stores the
 * answer in the DataPoint. setBendShortening builds the request through
 * createBendShorteningRequest, which chains createSOAPRequest for the bare envelope with
 * addBendShorteningRequestBody and addBendInfoToElement for headers, material, dimensions and
 * tools. It sends the request to MachineURL, then scans the response body for the
 * CalculateBendRadiusAndShortening2Response element and reads TotalBendShortening through the text
 * helpers. Lengths go out in millimetres and come back divided by 25.4 into inches, and both the
 * request and the response XML are printed to standard output.
 */
package com.melrivel.POS3000;

import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KFactorReader {
    
    /**
     * Parsed once when the class loads; if parsing fails, it stays null and the error is only
     * logged.
     */
    static URL MachineURL;
    static {
        try {
            MachineURL = new URL( Constants.MACHINE_URL_STRING);
        } catch (MalformedURLException ex) {
            Logger.getInstance().addEntry("error", "Bad URL");
        }
    }

    /**
     * Sends the request and sets the shortening on data. A SOAPException anywhere in building,
     * sending or reading becomes a FolderOffException. An UnsupportedOperationException is logged
     * and swallowed, leaving data untouched. A non-numeric value in the reply surfaces as an
     * unchecked NumberFormatException.
     */
    public static void setBendShortening(DataPoint data, POS3000Material material, POS3000BendingTool tool) throws IOException, FolderOffException{
       
        SOAPConnectionFactory connectionFactory;
        try {
            connectionFactory = SOAPConnectionFactory.newInstance();
        
            // A new connection is created on every call.
            SOAPConnection connection = connectionFactory.createConnection();

            SOAPMessage request = createBendShorteningRequest(data, material, tool);

            if (request != null) {
                SOAPMessage response = connection.call(request, MachineURL);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // Writing the response is only for the console trace; an IOException here is
                    // logged and the response is still parsed afterwards.
                    response.writeTo(out);
                    out.flush();
                    out.close();
                    String s = new String(out.toByteArray());
                    System.out.println("----response----");
                    System.out.println(s);
                }
                catch (IOException ex) {
                    Logger.getInstance().addEntry("debug", "com error to pos3000");
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                }

                SOAPBody body = response.getSOAPBody();
                NodeList nodes = body.getChildNodes();
                int len = nodes.getLength();
                for (int i = 0; i < len; i++){
                    Node n = nodes.item(i);
                    // Text nodes, such as whitespace between elements, are skipped because their
                    // local name is null and the comparison would fail on them. The match ignores
                    // case, and if several elements match, each one sets the value and the last
                    // one wins.
                    if ( !(n.getNodeType() == Node.TEXT_NODE) )
                        if ( n.getLocalName().equalsIgnoreCase("CalculateBendRadiusAndShortening2Response") ){
                            // getReturnValueShortening yields NaN when there is no
                            // TotalBendShortening child, and that NaN is stored as the shortening.
                            data.setBendShortening(getReturnValueShortening(n));
                        }
                }
            }
        } catch (SOAPException ex) {
            Logger.getInstance().addEntry("debug", "Communication error to POS3000");
            Logger.getInstance().addEntry("debug", ex.getMessage());
            throw new FolderOffException();
        } catch (UnsupportedOperationException ex) {
            Logger.getInstance().addEntry("error", "Unsupported operation error to POS3000");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
    }
    
    /**
     * Performs the same exchange as the three-argument overload, and the request still uses data's
     * own thickness; actualPartThickness is only passed to data.setBendShortening together with
     * the returned value.
     */
    public static void setBendShortening(DataPoint data, POS3000Material material, POS3000BendingTool tool, double actualPartThickness) throws IOException, FolderOffException{
       
        SOAPConnectionFactory connectionFactory;
        try {
            connectionFactory = SOAPConnectionFactory.newInstance();
        
            SOAPConnection connection = connectionFactory.createConnection();

            SOAPMessage request = createBendShorteningRequest(data, material, tool);

            if (request != null) {
                SOAPMessage response = connection.call(request, MachineURL);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    response.writeTo(out);
                    out.flush();
                    out.close();
                    String s = new String(out.toByteArray());
                    System.out.println("----response----");
                    System.out.println(s);
                }
                catch (IOException ex) {
                    Logger.getInstance().addEntry("debug", "com error to pos3000");
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                }

                SOAPBody body = response.getSOAPBody();
                NodeList nodes = body.getChildNodes();
                int len = nodes.getLength();
                for (int i = 0; i < len; i++){
                    Node n = nodes.item(i);
                    if ( !(n.getNodeType() == Node.TEXT_NODE) )
                        if ( n.getLocalName().equalsIgnoreCase("CalculateBendRadiusAndShortening2Response") ){
                            data.setBendShortening(getReturnValueShortening(n), actualPartThickness);
                        }
                }
            }
        } catch (SOAPException ex) {
            Logger.getInstance().addEntry("debug", "Communication error to POS3000");
            Logger.getInstance().addEntry("debug", ex.getMessage());
            throw new FolderOffException();
        } catch (UnsupportedOperationException ex) {
            Logger.getInstance().addEntry("error", "Unsupported operation error to POS3000");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
    }
    
    /**
     * Returns the message from createSOAPRequest after its body has been filled. Printing it to
     * standard output is diagnostic only, and a failure there is logged without affecting what is
     * returned.
     */
    static SOAPMessage createBendShorteningRequest(DataPoint data, POS3000Material material, POS3000BendingTool tool){
        SOAPMessage message = createSOAPRequest();
        addBendShorteningRequestBody(message, data, material, tool);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            message.writeTo(out);
            out.flush();
            out.close();
            String s = new String(out.toByteArray());
            System.out.println("----Message----");
            System.out.println(s);
        } catch (IOException | SOAPException ex) {
            Logger.getInstance().addEntry("minor", "error trying to log message");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
    
        return message;
    }
    
    /**
     * Builds an empty SOAP message with only a body. The envelope declares the schema, SOAP
     * encoding and CLR namespaces, plus an encodingStyle attribute that selects SOAP encoding.
     * Returns null if the factory or the envelope access throws.
     */
    static SOAPMessage createSOAPRequest() {

        SOAPMessage message = null;
        
        try {
            MessageFactory mf = MessageFactory.newInstance();
            
            message = mf.createMessage();

            SOAPHeader header = message.getSOAPHeader();
            // Detaching removes the empty Header element, so the envelope holds the body alone.
            header.detachNode();

            SOAPPart soapPart = message.getSOAPPart();
            SOAPEnvelope envelope = soapPart.getEnvelope();

            envelope.addNamespaceDeclaration("xsi", "http://www.w3.org/2001/XMLSchema-instance");
            envelope.addNamespaceDeclaration("xsd", "http://www.w3.org/2001/XMLSchema");
            envelope.addNamespaceDeclaration("SOAP-ENC","http://schemas.xmlsoap.org/soap/encoding/"); 
            envelope.addNamespaceDeclaration("clr", "http://schemas.microsoft.com/soap/encoding/clr/1.0");

            Name n = envelope.createName("encodingStyle", "SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/"); 
            envelope.addAttribute(n, "http://schemas.xmlsoap.org/soap/encoding/");
        } catch (SOAPException ex){
            Logger.getInstance().addEntry("debug", "error tryng to create soap request");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return message;
    }
    
    /**
     * Sets the HTTP headers and adds the operation element with its MaterialId child, then hands
     * the dimensions and tools to addBendInfoToElement. A SOAPException is logged and can leave
     * the body only partly built.
     */
    static void addBendShorteningRequestBody(SOAPMessage message, DataPoint data, POS3000Material material, POS3000BendingTool tool){
        
        try {
            SOAPPart soapPart = message.getSOAPPart();
            SOAPEnvelope envelope = soapPart.getEnvelope();

            MimeHeaders mimeHeader = message.getMimeHeaders();
            // setHeader replaces any existing value; this SOAPAction names the same operation as
            // the body element created below.
            mimeHeader.setHeader("SOAPAction", "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess#CalculateBendRadiusAndShortening2");
            mimeHeader.setHeader("User-Agent", "Mozilla/4.0+(compatible; MSIE 6.0; Windows 5.1.2600.196608; MS .NET Remoting; MS .NET CLR 2.0.50727.3643 )");
            mimeHeader.setHeader("Content-Type", "text/xml; charset=\"utf-8\"");
            // addHeader appends to the header rather than replacing it.
            mimeHeader.addHeader("Expect", "100-continue");
            SOAPBody body = envelope.getBody();

            Name bodyName; 
            bodyName = envelope.createName("CalculateBendRadiusAndShortening2", "i2", "http://schemas.microsoft.com/clr/nsassem/de.informeon.POS3000.RemoteAccess/IRemoteAccess"); 

            SOAPBodyElement requestBody = body.addBodyElement(bodyName);

            Name n = envelope.createName("id");
            // The id attributes ref-1 and ref-3 to ref-6 label elements within the request. The
            // MaterialId text has the form Material(primary,secondary), built by
            // POS3000Material.getMaterialID.
            requestBody.addAttribute(n,"ref-1");
            n = envelope.createName("MaterialId"); 

            SOAPElement el = requestBody.addChildElement(n);

            n = envelope.createName("id");
            el.addAttribute(n, "ref-3");
            el.addTextNode(material.getMaterialID());

            // add all of the actual data
            addBendInfoToElement(envelope, requestBody, data, tool);
        } catch (SOAPException ex) {
            Logger.getInstance().addEntry("debug", "error adding a bend shortening request body");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
    }
    
    /**
     * Appends the dimension and tool elements after MaterialId in a fixed sequence. Thickness,
     * bend width, inner radius and bend side length are multiplied by 25.4, so 0.125 becomes
     * 3.175, while the bend angle is sent unconverted. Values are written with Double.toString, so
     * very small or very large numbers appear in exponent form.
     */
    private static void addBendInfoToElement(SOAPEnvelope envelope, SOAPBodyElement requestBody, DataPoint data, POS3000BendingTool tool) throws SOAPException{
        // converts the inch values to millimetres for the SOAP request
        Double thickness = data.getThickness() * 25.4;
        Double bendWidth = data.getBendWidth() * 25.4;
        Double innerRad = data.getInnerRadius() * 25.4;
        Double bendSideLength = data.getBendSideLength() * 25.4;         
        
        Name n = envelope.createName("MaterialThickness");
        SOAPElement el = requestBody.addChildElement(n);
        el.addTextNode(thickness.toString());

        n = envelope.createName("BendWidth");
        el = requestBody.addChildElement(n);
        el.addTextNode(bendWidth.toString());

        n = envelope.createName("BendAngleDeg");
        el = requestBody.addChildElement(n);
        el.addTextNode(data.getBendAngle().toString());

        n = envelope.createName("InnerRadius");
        el = requestBody.addChildElement(n);
        el.addTextNode(innerRad.toString());

        n = envelope.createName("BendSideLength");
        el = requestBody.addChildElement(n);
        el.addTextNode(bendSideLength.toString());

        // The tool elements carry reference strings that POS3000BendingTool chooses from its
        // thickness and Z height settings.
        n = envelope.createName("ZTool");
        el = requestBody.addChildElement(n);
        n = envelope.createName("id");
        el.addAttribute(n, "ref-4");
        el.addTextNode(tool.getZToolString());

        n = envelope.createName("ATool");
        el = requestBody.addChildElement(n);
        n = envelope.createName("id");
        el.addAttribute(n, "ref-5");
        el.addTextNode(tool.getAToolString());

        n = envelope.createName("BTool");
        el = requestBody.addChildElement(n);
        n = envelope.createName("id");
        el.addAttribute(n, "ref-6");
        el.addTextNode(tool.getBToolString());
    }
    
    /**
     * Returns the first direct child named TotalBendShortening, converted from millimetres back to
     * inches, so 5.08 becomes 0.2. The match ignores case but compares the full node name,
     * including any prefix. Returns NaN when no such child exists.
     */
    static Double getReturnValueShortening(Node parent){
        NodeList nodes = parent.getChildNodes();
        int len = nodes.getLength();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < len; i++) {
            Node n = nodes.item(i);
            if ( !(n.getNodeType() == Node.TEXT_NODE) ){
                if ( n.getNodeName().equalsIgnoreCase("TotalBendShortening") ){
                    return KFactorReader.getDoubleTextChildNode(n)/25.4;
                }
            }
        }
        return Double.NaN;
    }
    

    // ~~~~~~~~~~~~~~~~~~ helper functions for parsing  ~~~~~~~~~~~~~~~~~~~~~~

    static Double getDoubleTextChildNode(Node parent){
        // Throws a NumberFormatException if the joined text is empty or not numeric.
        return  Double.parseDouble(getTextChildNode(parent));
    }

    /**
     * Joins the values of the direct text children only, ignoring nested elements, and trims the
     * result, so " 5.08\n" becomes "5.08".
     */
    static String getTextChildNode(Node parent){
        NodeList nodes = parent.getChildNodes();
        int len = nodes.getLength();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < len; i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                s.append(n.getNodeValue());
            }
        }
        return s.toString().trim();
    }

}
