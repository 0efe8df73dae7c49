/*
 * Reads a parental-control XML stream into a map from content type to its rating systems. A SAX
 * handler walks the nested contentType, systemType and rating elements. It keeps the open
 * contentType and systemType in two fields, so each child attaches to its enclosing parent. After
 * parsing, each content type's sorted age set is filled from the age keys of its systems.
 */
package biz.cyridor.client.persistance.parentalcontrol;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.client.persistance.parentalcontrol.model.ContentTypeRatings;
import biz.cyridor.client.persistance.parentalcontrol.model.RatingModel;
import biz.cyridor.client.persistance.parentalcontrol.model.SystemTypeRatings;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParentControlXMlParser {
	
	
	/**
	 * Expects contentType elements holding systemType elements holding rating elements, with every
	 * value read from attributes. Any parse or conversion failure propagates as an exception, and
	 * no map is returned.
	 */
	public Map<ContentTypeEnum,ContentTypeRatings> parseFile(InputStream is) throws Exception{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = factory.newSAXParser();
		
		// Final so the anonymous handler can fill it. A later contentType with the same name
		// replaces the earlier entry.
		final Map<ContentTypeEnum,ContentTypeRatings> ratings = new HashMap<ContentTypeEnum, ContentTypeRatings>();
		
		DefaultHandler handler = new DefaultHandler(){

			// Set when a contentType opens and cleared when it closes; each systemType is added to
			// whichever content type is open.
			ContentTypeRatings currentContentType=null;
			SystemTypeRatings currentSystemTypeRatings=null;
			
			
			@Override
		    public void startElement(String uri, String localName, String qName, 
		                Attributes attributes) throws SAXException {
				
		    	// Elements are matched on their exact qualified name, and any other element is
		    	// ignored.
		    	if(qName.equals("contentType")){
		    		// valueOf throws IllegalArgumentException for a name that is not a
		    		// ContentTypeEnum constant.
		    		ContentTypeEnum contentType = ContentTypeEnum.valueOf(attributes.getValue("name"));
		    		currentContentType = new ContentTypeRatings(contentType);
		    		// A missing hideUnratedOption attribute parses as false.
		    		currentContentType.setHideUnratedOption(Boolean.parseBoolean(attributes.getValue("hideUnratedOption")));
		    		ratings.put(contentType,currentContentType);
		    	}else if(qName.equals("systemType")){
		    		Long tagTypeId = Long.parseLong(attributes.getValue("tagTypeId"));
		    		currentSystemTypeRatings = new SystemTypeRatings(tagTypeId);
		    		currentContentType.getRatings().add(currentSystemTypeRatings);
		    	}else if(qName.equals("rating")){
		    		String name = attributes.getValue("name");
		    		Integer age = Integer.parseInt(attributes.getValue("age"));
		    		Long tagValueId = Long.parseLong(attributes.getValue("tagValueId"));
		    		RatingModel rating = new RatingModel(name, age, tagValueId);
		    		// Groups ratings by age. For example, ages 0, 12 and 12 under one systemType
		    		// give keys 0 and 12, with both age-12 ratings in the set for key 12.
		    		if(!currentSystemTypeRatings.getRatesByAge().containsKey(age)){
		    			currentSystemTypeRatings.getRatesByAge().put(age,new HashSet<RatingModel>());
		    		}
		    		currentSystemTypeRatings.getRatesByAge().get(age).add(rating);
		    	}
		    }


			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				if(qName.equals("contentType")){
					currentContentType = null;
				}else if(qName.equals("systemType")){
					currentSystemTypeRatings = null;
				} 
			}


			// Text content is ignored, since all data comes from attributes.
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				
			}
			
		};
		// Parsing is synchronous, so the map is complete once this returns.
		saxParser.parse(is, handler);
		
		// collect the ages used by all rating systems of each content type
		for(ContentTypeRatings contentTypeRatings : ratings.values()){
			for(SystemTypeRatings systemTypeRatings : contentTypeRatings.getRatings()){
				// The TreeSet drops repeated ages and keeps them ascending: systems with ages
				// {0,12} and {6,12} give 0, 6, 12.
				contentTypeRatings.getAvialableAges().addAll(systemTypeRatings.getRatesByAge().keySet());
			}
		}
		return ratings;
	}
	
}
