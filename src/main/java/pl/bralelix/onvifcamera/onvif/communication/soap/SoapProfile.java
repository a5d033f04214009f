/*
 * Builds the SOAP request for the ONVIF media-service GetProfiles call and extracts the token
 * attribute of every returned profile. The request follows the same sequence as the other request
 * builders: envelope, header with security element, then a body with the action. Here the action
 * is an unprefixed GetProfiles element that declares the media namespace as its default namespace.
 * A parse failure is logged and yields null instead of a list.
 */
package pl.bralelix.onvifcamera.onvif.communication.soap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import android.util.Log;

public class SoapProfile extends BasicSoap {

    private static final String TAG = "SOAP_PROFILES";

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
            // GetProfiles takes no parameters, so the action element stays empty.
            Element actionElement = doc.createElement("GetProfiles");
            actionElement.setAttribute("xmlns", "http://www.onvif.org/ver10/media/wsdl");
            bodyElement.appendChild(actionElement);
            envelopeElement.appendChild(bodyElement);
            doc.appendChild(envelopeElement);

            // Returns null if building or serializing throws.
            return stringFromDocument(doc);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Ekstraktuje profile z odpowiedzi z zadania GetProfiles.
     */
    public List<String> getProfilesFromResponse(String response) {
        try {
            List<String> profilesList = new ArrayList<>();
            // Matches the literal trt:Profiles name, so profiles sent under another prefix are not
            // found and an empty list is returned.
            NodeList responses = documentFromString(response).getElementsByTagName("trt:Profiles");
            for (int i = 0; i < responses.getLength(); i++) {
                Element onVifElement = (Element) responses.item(i);
                // getAttribute gives an empty string, not null, for a profile without a token, so
                // such profiles appear as empty entries in document order.
                profilesList.add(onVifElement.getAttribute("token"));
            }
            return profilesList;

        } catch (Exception e) {
            // Callers must handle both a null result from this path and an empty list from a reply
            // with no profiles.
            Log.e(TAG, "Failed to parse GetProfiles response", e);
        }
        return null;
    }
}
