/*
 * SAX handler that keeps the largest and smallest idB attribute of bon elements in two buffers
 * owned by the caller, which can span several parsed documents.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class BonIdRangeHandler extends DefaultHandler {

	private StringBuffer maxId;
	private StringBuffer minId;
	
	BonIdRangeHandler(StringBuffer max,StringBuffer min){
		super();
		this.maxId=max;
		this.minId=min;
	}
	
	@Override
	public final void startElement(String uri, String localName, String qName,Attributes attributes) {
		
			if(qName.equalsIgnoreCase("bon")){
				
				String bon=attributes.getValue("idB");
				
				if(maxId.length()==0)
					maxId.append(bon);
				else{
					String maxStr=maxId.toString();
					// Ids are compared as strings, so the order is lexicographic, e.g. "9" counts
					// as greater than "10".
					if(maxStr.compareTo(bon) <0){
						//update
						maxId.setLength(0);
						maxId.append(bon);
					}
				}
				
				if(minId.length()==0)
					minId.append(bon);
				else{
					
					if(bon.compareTo(minId.toString()) <0){
						//update
						minId.setLength(0);
						minId.append(bon);
					}
				}
			}
	
	}
	
	
	
}
