package plist;

/** The plist parser under the name ChoiceDialog uses. */
public class XmlParser extends PlistParser {
}
