/*
 * Builds the shared pieces of SOAP 1.2 requests as DOM elements and turns documents to and from
 * text. A subclass's createSoapMessage puts the envelope and header together, adds the security
 * element to the header, serializes with stringFromDocument and sends the text; the reply text
 * then goes to checkIfAuthorized and checkIfCorrect. Elements are made with plain createElement
 * and prefixed names, so namespaces exist only as xmlns attributes in the output.
 */
package pl.bralelix.onvifcamera.onvif.communication.soap;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Common part of the SOAP 1.2 requests: envelope, header, the WS-Security UsernameToken with a
 * password digest, and the checks of a device's reply.
 */
public abstract class BasicSoap {

    /**
     * Bound to the wsse and wsu prefixes by attributes on the Security element.
     */
    private static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    private static final String WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

    public abstract String createSoapMessage(String url, Boolean useAuth, String username, String password);

    protected Element createEnvelopeElement(Document doc) {
        Element envelope = doc.createElement("s:Envelope");
        // The s prefix used by Envelope, Header and mustUnderstand is declared only here, so the
        // security element must end up inside this envelope for its prefix to resolve.
        envelope.setAttribute("xmlns:s", "http://www.w3.org/2003/05/soap-envelope");
        return envelope;
    }

    protected Element createHeaderElement(Document doc) {
        return doc.createElement("s:Header");
    }

    /**
     * Without useAuth an empty fragment, so the header stays empty.
     */
    protected Node createSecurityElement(Document doc, Boolean useAuth, String username, String password) throws Exception {
        // A null useAuth counts as false; an empty fragment adds no child when it is appended.
        if (useAuth == null || !useAuth) {
            return doc.createDocumentFragment();
        }
        // A fresh random nonce and timestamp on each call give each message its own digest.
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        // Locale.US and UTC keep the timestamp in ASCII digits with a true Z suffix.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String created = format.format(new Date());
        // Digest = Base64(SHA-1(nonce + created + password))
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // The order nonce bytes, then created, then password must match what the device recomputes
        // from the Nonce and Created it receives; the raw nonce bytes are hashed, not their Base64
        // text.
        sha1.update(nonce);
        sha1.update(created.getBytes(StandardCharsets.UTF_8));
        sha1.update(password.getBytes(StandardCharsets.UTF_8));

        Element security = doc.createElement("wsse:Security");
        security.setAttribute("s:mustUnderstand", "1");
        security.setAttribute("xmlns:wsse", WSSE_NS);
        security.setAttribute("xmlns:wsu", WSU_NS);
        Element token = doc.createElement("wsse:UsernameToken");
        Element user = doc.createElement("wsse:Username");
        user.setTextContent(username);
        Element pass = doc.createElement("wsse:Password");
        pass.setAttribute("Type", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest");
        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        pass.setTextContent(Base64.encodeToString(sha1.digest(), Base64.NO_WRAP));
        Element nonceElement = doc.createElement("wsse:Nonce");
        nonceElement.setAttribute("EncodingType", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary");
        nonceElement.setTextContent(Base64.encodeToString(nonce, Base64.NO_WRAP));
        Element createdElement = doc.createElement("wsu:Created");
        createdElement.setTextContent(created);
        token.appendChild(user);
        token.appendChild(pass);
        token.appendChild(nonceElement);
        token.appendChild(createdElement);
        security.appendChild(token);
        return security;
    }

    protected String stringFromDocument(Document doc) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }

    protected Document documentFromString(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * An empty reply (the device answered with an HTTP error) or a NotAuthorized fault counts as
     * refused.
     */
    public boolean checkIfAuthorized(String response) {
        // A null or empty reply is refused, and so is one naming NotAuthorized anywhere, e.g. in a
        // fault subcode.
        return response != null && !response.isEmpty() && !response.contains("NotAuthorized");
    }

    /**
     * The reply parses as XML and holds no SOAP fault.
     */
    public boolean checkIfCorrect(String response) {
        try {
            // The parser is not namespace-aware by default, so node names keep their prefixes,
            // such as env:Fault, hence the suffix test.
            NodeList nodes = documentFromString(response).getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                String name = nodes.item(i).getNodeName();
                if (name.equals("Fault") || name.endsWith(":Fault")) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // Unparseable or null input lands here and counts as incorrect.
            return false;
        }
    }
}
