/*
 * Collects the ad fields from the attributes of parsed XML elements for AdDialog.
 */
package ir.hi.callernamespeaker.ads;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdParser extends DefaultHandler {
	
	private String text;
	private String title;
	private String icon;
	private String package_name;
	private String dialog;
	private String shared;
	private String link;
	private String smart;
	
	private static final String TRUE = "true";
	
	public String getTitle() {
		return title;
	}
	
	public String getShared() {
		return shared;
	}


	public String getText() {
		return text;
	}
	
	
	public String getBIcon(){
		return icon;
	}
	
	
	public boolean getDialog(){
		// The attribute must have been present, and only the exact lowercase "true" gives true.
		return dialog.equals(TRUE);
	}
	
	public boolean getSmart(){
		return smart.equals(TRUE);
	}
	
	
	public String getPackagename(){
		return package_name;
	}
	
	public String getLink(){
		return link;
	}

	

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		text = attributes.getValue("text");
		title = attributes.getValue("title");
		smart = attributes.getValue("smart");
		icon = attributes.getValue("bicon");
		dialog = attributes.getValue("dialog");
		shared = attributes.getValue("sharedp");
		package_name = attributes.getValue("package");
		link = attributes.getValue("link");
		
		
	}

	

}
