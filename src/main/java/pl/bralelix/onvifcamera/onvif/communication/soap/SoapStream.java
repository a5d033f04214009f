/*
 * Builds the SOAP request for the ONVIF media-service GetStreamUri call, asking for an RTP unicast
 * stream over RTSP, and pulls the stream URI out of the reply. The url parameter of
 * createSoapMessage is written into ProfileToken, so it must hold a profile token rather than an
 * address. The parser walks every MediaUri element and returns the first Uri text that contains no
 * square bracket. Any exception during building or parsing gives null.
 */
package pl.bralelix.onvifcamera.onvif.communication.soap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapStream extends BasicSoap {

    private static final String TAG = "SOAP_STREAMS";

    @Override
    public String createSoapMessage(String url, Boolean useAuth, String username, String password) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Node envelopeElement = createEnvelopeElement(doc);
            Node mainRootElement = createHeaderElement(doc);
            mainRootElement.appendChild(createSecurityElement(doc, useAuth, username, password));
            envelopeElement.appendChild(mainRootElement);
            Element bodyElement = doc.createElement("s:Body");
            bodyElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            bodyElement.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            // The trt prefix is declared on the action itself, so StreamSetup and ProfileToken
            // below resolve to the media namespace through this element.
            Element actionElement = doc.createElement("trt:GetStreamUri");
            actionElement.setAttribute("xmlns:trt", "http://www.onvif.org/ver10/media/wsdl");
            Element streamSetupElement = doc.createElement("trt:StreamSetup");
            // Stream and Transport each declare the tt schema namespace on themselves, so the
            // prefix resolves no matter where they sit in the document.
            Element streamElement = doc.createElement("tt:Stream");
            streamElement.setAttribute("xmlns:tt", "http://www.onvif.org/ver10/schema");
            streamElement.setTextContent("RTP-Unicast");
            Element transportElement = doc.createElement("tt:Transport");
            transportElement.setAttribute("xmlns:tt", "http://www.onvif.org/ver10/schema");
            Element protocolElement = doc.createElement("tt:Protocol");
            protocolElement.setTextContent("RTSP");
            Element profileTokenElement = doc.createElement("trt:ProfileToken");
            // The url argument becomes the profile token sent to the device.
            profileTokenElement.setTextContent(url);

            // Children are appended in request order: StreamSetup holds Stream before Transport,
            // and GetStreamUri holds StreamSetup before ProfileToken.
            transportElement.appendChild(protocolElement);
            streamSetupElement.appendChild(streamElement);
            streamSetupElement.appendChild(transportElement);

            actionElement.appendChild(streamSetupElement);
            actionElement.appendChild(profileTokenElement);
            bodyElement.appendChild(actionElement);
            envelopeElement.appendChild(bodyElement);
            doc.appendChild(envelopeElement);

            return stringFromDocument(doc);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Ekstraktuje adres strumienia RTSP z odpowiedzi z zadania GetStreamUri.
     */
    public String getStreamsFromResponse(String response) {
        try {
            NodeList responses = documentFromString(response).getElementsByTagName("trt:MediaUri");
            for (int i = 0; i < responses.getLength(); i++) {
                Element onVifElement = (Element) responses.item(i);
                // Only the first Uri under each MediaUri is read; if a MediaUri has none, item(0)
                // is null, the next line throws, and the catch turns that into a null result.
                NodeList childElements = onVifElement.getElementsByTagName("tt:Uri");
                Element ipElement = (Element) childElements.item(0);
                String addressUrl = ipElement.getFirstChild().getNodeValue();
                // A URI containing a square bracket, such as one with a bracketed IPv6 host
                // literal, is skipped and the next MediaUri is tried.
                if (!addressUrl.contains("[")) {
                    return addressUrl;
                }
            }
        } catch (Exception e) {
        }
        // Null when no URI passes the bracket check or parsing fails.
        return null;
    }
}
