/*
 * SAX handler that appends the cif attribute of each mReg element, matched case-insensitively, to
 * the caller's buffer, which processFolder reads after parsing.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class CifExtractHandler extends DefaultHandler {
	private StringBuffer cif;
	CifExtractHandler(StringBuffer buffer){
		super();
		cif=buffer;
	}
	
	@Override
	public final void startElement(String uri, String localName, String qName,Attributes attributes) {
		if(qName.equalsIgnoreCase("mReg"))
			cif.append(attributes.getValue("cif"));
	}
}
