/*
 * Builds the SOAP request for the ONVIF device-service GetCapabilities call and reads the media
 * service address from the reply. createSoapMessage assembles a DOM document from the inherited
 * envelope, header and security helpers, adds a body holding the action, and serializes it to a
 * string. getCapabilitiesFromResponse parses a reply string back into a DOM and takes the first
 * XAddr found under a Media element. Neither method throws: on any exception, createSoapMessage
 * returns null and the parser returns the empty string.
 */
package pl.bralelix.onvifcamera.onvif.communication.soap;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapCapabilities extends BasicSoap {

    private static final String TAG = "ONVIF_SOAP_CAPABILITIES";

    @Override
    public String createSoapMessage(String url, Boolean useAuth, String username, String password) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Node envelopeElement = createEnvelopeElement(doc);
            Node mainRootElement = createHeaderElement(doc);
            // The security element is built from useAuth, username and password and placed in the
            // header before the header joins the envelope.
            mainRootElement.appendChild(createSecurityElement(doc, useAuth, username, password));
            envelopeElement.appendChild(mainRootElement);
            Element bodyElement = doc.createElement("s:Body");
            bodyElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            bodyElement.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            Element actionElement = doc.createElement("tds:GetCapabilities");
            actionElement.setAttribute("xmlns:tds", "http://www.onvif.org/ver10/device/wsdl");
            Element categoryElement = doc.createElement("tds:Category");
            // Category All asks the device for every capability group in one request.
            categoryElement.setTextContent("All");
            actionElement.appendChild(categoryElement);
            bodyElement.appendChild(actionElement);
            envelopeElement.appendChild(bodyElement);

            // The envelope becomes the document root only after the header and body are attached;
            // any exception here falls through to the null return.
            doc.appendChild(envelopeElement);
            return stringFromDocument(doc);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Ekstraktuje adres Media XAddr z odpowiedzi z zadania GetCapabilities.
     */
    public String getCapabilitiesFromResponse(String response) {
        try {
            Document document = documentFromString(response);

            // Matching is on the literal prefixed name, so a reply that uses another prefix for
            // Media finds nothing and yields the empty string.
            NodeList capabilitiesList = document.getElementsByTagName("tt:Media");

            for (int i =0; i < capabilitiesList.getLength(); i++) {
                Element onVifElement = (Element) capabilitiesList.item(i);

                NodeList addressList = onVifElement.getElementsByTagName("tt:XAddr");

                if (addressList.getLength() > 0) {
                    // Pierwsze wystąpienie, taką przyjmujemy konwencję.
                    Element elem = (Element)addressList.item(0);
                    // The XAddr text may list several whitespace-separated addresses; splitting
                    // and taking index 0 keeps the first, so "A B" gives "A".
                    return Arrays.asList(elem.getFirstChild().getNodeValue().split("\\s+")).get(0);
                }

            }

        } catch (Exception e) {
        }
        // Reached when no Media element carries an XAddr, or when parsing fails.
        return "";
    }
}
