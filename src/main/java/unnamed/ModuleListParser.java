package unnamed;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.AppUtils;
import app.ObjectList;

/**
 * Reads a module list from a web address: the XML that PublishDialog writes, a {@code <source>}
 * holding {@code <module>} elements. The type words BIBLE, DICT, CMT and EBOOK are PublishDialog's;
 * REF, AUDIO and TRANSLATE mark the modules of the other download tabs.
 */
public final class ModuleListParser {
	/** The type words, in the order of the catalog's kind flags set below. */
	private static final String[] TYPES = { "BIBLE", "DICT", "CMT", "REF", "EBOOK", "AUDIO", "TRANSLATE" };

	/** The listed modules, as BibleModuleCatalog entries. */
	public final ObjectList modules = new ObjectList();

	public ModuleListParser(String url) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		NodeList list = factory.newDocumentBuilder().parse(url)
				.getElementsByTagName("module");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			BibleModuleCatalog module = new BibleModuleCatalog(text(element, "shortname"));
			module.title = text(element, "title");
			module.description = text(element, "htmldescription");
			module.language = text(element, "language");
			module.version = text(element, "version");
			module.url = text(element, "downloadurl");
			module.size = text(element, "downloadsize");
			String date = text(element, "filedate");
			module.lastUpdated = AppUtils.parseDate(date) != null ? date : null;
			String type = text(element, "type");
			module.translation = TYPES[0].equals(type);
			module.lexicon = TYPES[1].equals(type);
			module.commentary = TYPES[2].equals(type);
			module.reference = TYPES[3].equals(type);
			module.map = TYPES[4].equals(type);
			module.audio = TYPES[5].equals(type);
			module.dictionary = TYPES[6].equals(type);
			modules.add(module);
		}
	}

	/** The trimmed text of the element's first child element of that name; "" if there is none. */
	private static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}
}
