/*
 * Builds a list of camera entries from SAX parse events: each start tag named "cam" becomes a new
 * dictionary holding the camera name and URL, which is appended to the registry's parsedCams list
 * at once. Which attribute supplies the URL depends on the current app type ordinal. Text is
 * collected only while currentText is non-null, and every end tag clears it.
 */
package app.lifts;

import com.welriria.app.TappedApp;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class CamXmlHandler extends DefaultHandler {

    public final CamManager registry;
    public data.Dictionary currentCam;
    public String currentText;

    public CamXmlHandler(CamManager camManager) {
        this.registry = camManager;
    }

    @Override // org.xml.sax.helpers.DefaultHandler
    public final void characters(char[] ch, int start, int length) {
        String current = this.currentText;
        // A null buffer means no text is being collected, so character data is dropped until
        // something sets currentText.
        if (current != null) {
            this.currentText = current.concat(String.valueOf(ch, start, length));
        }
    }

    @Override // org.xml.sax.helpers.DefaultHandler
    public final void endElement(String uri, String localName, String qName) {
        // The switch has only a default branch, so every end tag clears the text buffer whatever
        // the app type.
        switch (AppTypeSwitchMap.mapping[enums.EnumOrdinals.ordinal(TappedApp.appType)]) {
            default:
                this.currentText = null;
                return;
        }
    }

    @Override // org.xml.sax.helpers.DefaultHandler
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        int appType = enums.EnumOrdinals.ordinal(TappedApp.appType);
        // Ordinals 1, 10, 14 and 16 read the URL from "url", ordinal 18 reads it from "src", and
        // any other ordinal adds no cameras at all.
        if (appType == 1 || appType == 10 || appType == 14 || appType == 16) {
            if (localName.equals("cam")) {
                this.currentCam = new data.Dictionary();
                this.currentCam.put(attributes.getValue("name"), "name");
                this.currentCam.put(attributes.getValue("url"), "camURL");
                // The entry joins the list at its start tag, so the list holds the same dictionary
                // object as currentCam.
                this.registry.parsedCams.add(this.currentCam);
            }
        } else if (appType == 18 && localName.equals("cam")) {
            this.currentCam = new data.Dictionary();
            this.currentCam.put(attributes.getValue("name"), "name");
            this.currentCam.put(attributes.getValue("src"), "camURL");
            this.registry.parsedCams.add(this.currentCam);
        }
    }
}
