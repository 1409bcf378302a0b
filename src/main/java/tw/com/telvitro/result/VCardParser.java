/*
 * Turns scanned text into a VCardResult: a "geo:" URI becomes a location with latitude and
 * longitude, and a BEGIN:VCARD block is read property by property. parseVCard asks parseProperty
 * for each property name. parseProperty finds lines starting with that name, reads the ENCODING
 * and CHARSET parameters, joins folded lines, and returns a map from each value to its parameter
 * string, or null. Quoted-printable values go through decodeQuotedPrintable, which gathers escaped
 * bytes and turns them into text through appendDecoded; other values go through stripLineFolding.
 */
package tw.com.telvitro.result;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public final class VCardParser extends ParserBase {
	
	// vCard
	private static final String PROP_N = "N";
	private static final String PROP_FN = "FN";
	private static final String PROP_TEL = "TEL";
	private static final String PROP_ADR = "ADR";
	private static final String PROP_ORG = "ORG";
	private static final String PROP_TITLE = "TITLE";
	private static final String PROP_EMAIL = "EMAIL";
	private static final String PROP_URL = "URL";
	private static final String PROP_NOTE = "NOTE";
	private static final String PROP_BDAY = "BDAY";
	private static final String PROP_GEO = "GEO";
	// Telephone type
	private static final String PROP_CELL = "CELL";
	private static final String PROP_FAX = "FAX";
	private static final String PROP_HOME = "HOME";
	private static final String PROP_WORK = "WORK";
	/**
	 * Telephone type names are matched as substrings of a TEL parameter string, so the order of
	 * the checks in parseVCard settles values that hold several types.
	 */
	private static final String PROP_ISDN = "ISDN";
	// E-mail type
	private static final String PROP_IM = "IM";

	/**
	 * Maps one hexadecimal digit of either case to 0-15, so 'b' gives 11; any other character
	 * throws IllegalArgumentException, which decodeQuotedPrintable catches.
	 */
	private static int hexDigitValue(char ch) {
	    if (ch >= '0' && ch <= '9') {
	      return ch - '0';
	    }
	    if (ch >= 'A' && ch <= 'F') {
	      return ch - 'A' + 10;
	    }
	    if (ch >= 'a' && ch <= 'f') {
	      return ch - 'a' + 10;
	    }
	    throw new IllegalArgumentException();
	  }
	
	/**
	 * Returns null unless the text is a geo URI, or starts with BEGIN:VCARD and ends with
	 * END:VCARD, optionally followed by one CR, LF or CRLF.
	 */
	protected static final VCardResult parseVCard(String rawResult) {
		VCardResult vCardResult = null;
		if (rawResult != null
				&& (rawResult.startsWith("geo:") 
						|| (rawResult.startsWith("BEGIN:VCARD")
								&&(rawResult.endsWith("END:VCARD")
										||rawResult.endsWith("END:VCARD\r\n")
										||rawResult.endsWith("END:VCARD\n")
										||rawResult.endsWith("END:VCARD\r"))))) {
            String firstName = null;
            String lastName = null;
            String mobile = null;
            String faxAtWork = null;
            String faxAtHome = null;
            String phoneAtWork = null;
            String isdn = null;
            String phoneAtHome = null;
            PostalAddress workAddress = null;
            PostalAddress homeAddress = null;
            String street = null;
            String locality = null;
            String region = null;
            String postalCode = null;
            String country = null;
            String company = null;
            String companyUnit = null;
            String title = null;
            String website = null;
            String instantMessageUsername = null;
            String note = null;
            Calendar birthday = null;
            String locationName = null;
            String latitude = null;
            String longitude = null;
            
            // For "geo:25.03,121.56?q=Taipei" the latitude is "25.03", between ':' and the first
            // ','. The longitude is "121.56" and the name is "Taipei", taken after the first '='.
            // Without a '?' after its first character the name is "Unknown Location".
            if (rawResult.startsWith("geo:")) {
            	
            	longitude = rawResult.substring(rawResult.indexOf(",")+1);
            	if (longitude.indexOf("?")>0) {
            		locationName = longitude.substring(longitude.indexOf("=")+1);
            		longitude = longitude.substring(0,longitude.indexOf("?"));
            	}
            	else {
            		locationName = "Unknown Location";
            	}
            	latitude = rawResult.substring(rawResult.indexOf(":")+1,rawResult.indexOf(","));
            	
            	// The location name takes the slot that the vCard branch fills with the first
            	// name; in both branches the last two arguments are longitude, then latitude.
            	vCardResult = new VCardResult(locationName,null,null,null,null,null,
            			null,null,null,null,null,null,null,
            			null,null,null,null,null,longitude,latitude);
            }
            else {
	            // When FN is present it fills firstName whole and N is not read; with several FN
	            // values the HashMap's iteration order decides which one stays.
	            Map<String, String> vFullName = parseProperty(PROP_FN,rawResult);
	            if (vFullName!=null) {
	            	Iterator<String> vFullNameIter = vFullName.keySet().iterator();
					while (vFullNameIter.hasNext()) {
						firstName = vFullNameIter.next();
					}
	            }
	            else {
		            Map<String, String> vName = parseProperty(PROP_N,rawResult);
		            if (vName!=null) {
						for (Iterator<String> vNameIter = vName.keySet().iterator(); vNameIter.hasNext();) {
							String vNameS = vNameIter.next();
							// N is split at each ';' into family name, given name and further
							// parts, so "Doe;John;;;" fills all five slots and gives lastName
							// "Doe" and firstName "John".
							String[] names = new String[5];
					        int offset = 0;   
					        int i = 0;   
					        do {   
					            int j = vNameS.indexOf(';', offset);   
					            if (j < 0)   
					                break;   
					            names[i] = vNameS.substring(offset, j);   
					            i++;   
					            offset = j + 1;   
					        } while (true);   
					        names[i] = vNameS.substring(offset);
							lastName = names[0];
							firstName = names[1];				
						}
		            }
	            }
					
				Map<String, String> vPhone = parseProperty(PROP_TEL,rawResult);
				if (vPhone!=null) {
					Iterator<String> vPhoneIter = vPhone.keySet().iterator();
					while (vPhoneIter.hasNext()) {
						String phoneNumber = vPhoneIter.next();
						String phoneNumberType = vPhone.get(phoneNumber);
						// CELL is checked before FAX and ISDN, so "TYPE=CELL,WORK" lands in
						// phoneAtWork, while a plain "TYPE=VOICE" falls through to mobile.
						if (phoneNumberType.indexOf(PROP_CELL)>=0) {
							if (phoneNumberType.indexOf(PROP_HOME)>=0)
								phoneAtHome = phoneNumber;
							else if (phoneNumberType.indexOf(PROP_WORK)>=0)
								phoneAtWork = phoneNumber;
							else
								mobile = phoneNumber;
						}
						else if (phoneNumberType.indexOf(PROP_FAX)>=0) {
							// A fax without WORK goes to faxAtHome, whether it is marked HOME or
							// has no further type.
							if (phoneNumberType.indexOf(PROP_WORK)>=0)
								faxAtWork = phoneNumber;
							else
								faxAtHome = phoneNumber;
						}
						else if (phoneNumberType.indexOf(PROP_ISDN)>=0) {
							// An ISDN number is kept in isdn and is also copied into one other
							// slot, chosen by checking HOME, WORK and FAX in that order.
							isdn = phoneNumber;
							if (phoneNumberType.indexOf(PROP_HOME)>=0)
								phoneAtHome = phoneNumber;
							else if (phoneNumberType.indexOf(PROP_WORK)>=0)
								phoneAtWork = phoneNumber;
							else if (phoneNumberType.indexOf(PROP_FAX)>=0)
								faxAtWork = phoneNumber;
							else
								mobile = phoneNumber;
						}
						else {
							if (phoneNumberType.indexOf(PROP_WORK)>=0)
								phoneAtWork = phoneNumber;
							else if (phoneNumberType.indexOf(PROP_HOME)>=0)
								phoneAtHome = phoneNumber;
							else
								mobile = phoneNumber;
						}
					}
				}
				
				Map<String, String> vAddress = parseProperty(PROP_ADR,rawResult);
				if (vAddress!=null) {
					for (Iterator<String> vAddressIter = vAddress.keySet().iterator(); vAddressIter.hasNext();) {
						String vAddressS = vAddressIter.next();
						// Parts past the PO box and extended address map in order to street,
						// locality, region, postal code and country; missing parts keep values
						// from an earlier ADR value.
						String[] vAddressValue = ParserBase.splitBy(vAddressS, ";");
						// ";;1 Main St;Springfield;IL;62701;USA" gives street "1 Main St" through
						// country "USA"; the guard k+2 < length stops at the last part present.
						for (int k=0; k+2<vAddressValue.length; k++) {
							switch(k) {
								case 0:
									street = vAddressValue[2];
									break;
								case 1:
									locality = vAddressValue[3];
									break;
								case 2:
									region = vAddressValue[4];
									break;
								case 3:
									postalCode = vAddressValue[5];
									break;
								case 4:
									country = vAddressValue[6];
									break;
							}
						}
						
						// HOME anywhere in the parameters, e.g. "TYPE=HOME" or "HOME", files the
						// address as home; otherwise it is filed as work.
						switch (vAddress.get(vAddressS).indexOf(PROP_HOME)>=0?1:0) {
							case 0:
								workAddress = new PostalAddress(street,locality,region,postalCode,country);
								break;
							case 1:
								homeAddress = new PostalAddress(street,locality,region,postalCode,country);
								break;
						}
					}
				}
				
				Map<String, String> vCompany = parseProperty(PROP_ORG,rawResult);
				if (vCompany!=null) {
					Iterator<String> vCompanyIter = vCompany.keySet().iterator();
					while (vCompanyIter.hasNext()) {
						company = vCompanyIter.next();
						// ORG splits at its first ';' into company and unit, so "Acme;Sales;East"
						// gives company "Acme" and unit "Sales;East".
						if (company.indexOf(";")>=0) {
							String tempCompany = company.substring(0,company.indexOf(";"));
							companyUnit = company.substring(company.indexOf(";")+1);
							company = tempCompany;
						}
					}
				}
				
				Map<String, String> vTitle = parseProperty(PROP_TITLE,rawResult);
				if (vTitle!=null) {
					Iterator<String> vTitleIter = vTitle.keySet().iterator();
					while (vTitleIter.hasNext()) {
						title = vTitleIter.next();
					}
				}
				
				Map<String, String> vMail = parseProperty(PROP_EMAIL,rawResult);
				String[] emails = null;
				if (vMail!=null&&!vMail.isEmpty()) {
					// The array is sized to all EMAIL values, so each value routed to
					// instantMessageUsername leaves one null slot at the end.
					emails = new String[vMail.size()];
					int emailCount = 0;
					for (Iterator<String> vMailIter = vMail.keySet().iterator(); vMailIter.hasNext();) {
						String mailS = vMailIter.next();
						// The IM type counts only past the first character of the parameter
						// string, as in "TYPE=IM".
						if (vMail.get(mailS).indexOf(PROP_IM)>0) {
							instantMessageUsername = mailS;
						}
						else {
							emails[emailCount] = mailS;
							emailCount++;
						}
					}
				}
				
				Map<String, String> vWeb = parseProperty(PROP_URL,rawResult);
				if (vWeb!=null) {
					Iterator<String> vWebIter = vWeb.keySet().iterator();
					while (vWebIter.hasNext()) {
						website = vWebIter.next();
					}
				}
				
				Map<String, String> vNotes = parseProperty(PROP_NOTE,rawResult);
				if (vNotes!=null) {
					Iterator<String> vNotesIter = vNotes.keySet().iterator();
					while (vNotesIter.hasNext()) {
						note = vNotesIter.next();
					}
				}
				
				Map<String, String> vBirth = parseProperty(PROP_BDAY,rawResult);
				if (vBirth!=null) {
					for (Iterator<String> vBirthIter = vBirth.keySet().iterator(); vBirthIter.hasNext();) {
						String birthDay = vBirthIter.next();
						// expects yyyyMMdd
						if (birthDay.length()==8) {
							birthday = Calendar.getInstance();
							birthday.set(Calendar.MONTH, Integer.parseInt(birthDay.substring(4,6))-1);
							birthday.set(Calendar.DAY_OF_MONTH, Integer.parseInt(birthDay.substring(6,8)));
							birthday.set(Calendar.YEAR,Integer.parseInt(birthDay.substring(0, 4)));
						}
					}
				}
				
				Map<String, String> vGeo = parseProperty(PROP_GEO,rawResult);
				if (vGeo!=null) {
					for (Iterator<String> vGeoIter = vGeo.keySet().iterator(); vGeoIter.hasNext();) {
						String geo = vGeoIter.next();
						// GEO is read as "latitude;longitude". A value with no ';' past its first
						// character, such as "25.03,121.56", leaves the latitude and longitude
						// unchanged.
						int semicolon = geo.indexOf(";");
						if (semicolon>0) {
							latitude = geo.substring(0, semicolon);
							longitude = geo.substring(semicolon+1);
						}
					}
				}
				
    			// Every field whose property was absent or blank is still null here.
    			vCardResult = new VCardResult(firstName, lastName, mobile, phoneAtHome, phoneAtWork,
    					faxAtWork, faxAtHome,isdn, homeAddress, workAddress, company, companyUnit, title , 
    					website, emails, instantMessageUsername, note, birthday,longitude,latitude);
            }
		}
		return vCardResult;
	}

	/**
	 * Turns the bytes gathered so far into text, appends it, then empties the buffer so the bytes
	 * are not added twice. With no charset, or one the platform does not support, the platform
	 * default is used; an empty buffer adds nothing.
	 */
	private static void appendDecoded(ByteArrayOutputStream buffer, String responseEncoding, 
		          StringBuffer result) {
		  if (buffer.size() > 0) {
		    byte[] rawBytes = buffer.toByteArray();
		    String decoded;
		    if (responseEncoding == null) {
		      decoded = new String(rawBytes);
		    } else {
		      try {
		        decoded = new String(rawBytes, responseEncoding);
		      } catch (UnsupportedEncodingException uee) {
		        decoded = new String(rawBytes);
		      }
		    }
		    buffer.reset();
		    result.append(decoded);
		  }
	}
	
	/**
	 * Copies the vector into an array of the same length and order.
	 */
	private static String[] toStringArray(Vector<String> values) {
	    int size = values.size();
	    String[] max = new String[size];
	    for (int i = 0; i < size; i++) {
	      max[i] = values.elementAt(i);
	    }
	    return max;
	}
	
	// maps each value of the property to its parameter string
	private static Map<String, String> parseProperty(String property, String vCard) {
	    // Values become keys, so identical values on two lines keep one entry holding the later
	    // line's parameters. Returning null rather than an empty map means no non-blank value was
	    // found.
	    Map<String, String> returnValue = null;
	    int pos = 0;
	    int length = vCard.length();
	    while (pos < length) {
	      int index = vCard.indexOf(property, pos);      
	      if (index < 0) {                               
	        break;
	      }
	      // A match counts only at the very start of the text or right after '\n', so the "N"
	      // inside "FN" or a "TEL" inside a note is not taken as a property.
	      if (index > 0 && vCard.charAt(index - 1) != '\n') {      
	        pos = index + 1;
	        continue;
	      }
	      pos = index + property.length();                 // Skip property
	      // The name must be followed by ':' or ';', so a search for "N" skips NOTE or NICKNAME
	      // lines; pos has already moved past the name for the next search.
	      if (vCard.charAt(pos) != ':' && vCard.charAt(pos) != ';') { 
	        continue;
	      }

	      // Found a whole property; parameters run up to the first ':'
	      int endParamPos = pos;
	      while (vCard.charAt(endParamPos) != ':') {
	    	  endParamPos++;
	      }
	      String params = "";
	      boolean quotedPrintable = false;
	      String responseEncoding = null;
	      if (endParamPos > pos) {   
	    	  params = vCard.substring(pos+1, endParamPos);
	        // Each ';' or ':' up to endParamPos closes one parameter entry, and pos++ steps over
	        // the separator that opened it. For "TEL;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:" the
	        // entries are "CHARSET=UTF-8" and "ENCODING=QUOTED-PRINTABLE".
	        for (int paramOffset = pos + 1; paramOffset <= endParamPos; paramOffset++) {
	          if (vCard.charAt(paramOffset) == ';' || vCard.charAt(paramOffset) == ':') {
	        	pos++;
	            String curParamEntry = vCard.substring(pos, paramOffset);
	            int equalOffset = curParamEntry.indexOf('=');
	            // Entries without '=', such as a bare "HOME", change nothing here but stay in
	            // params for the caller's type checks.
	            if (equalOffset >= 0) {
	              String paramName = curParamEntry.substring(0, equalOffset);
	              String paramValue = curParamEntry.substring(equalOffset + 1);
	              if (paramName.equalsIgnoreCase("ENCODING")) {
	                if (paramValue.equalsIgnoreCase("QUOTED-PRINTABLE")) {
	                  quotedPrintable = true;
	                }
	              } else if (paramName.equalsIgnoreCase("CHARSET")) {
	                responseEncoding = paramValue;
	              }
	            }
	            pos = paramOffset;
	          }
	        }
	      }

	      // We found a valid starter line. In most cases (all but QUOTED-PRINTABLE) this marks
	      // all the data we need. For quoted-printable, ending are complicated again.
	      int beginContents = endParamPos + 1;
	      int endEarliestSegmentPos = beginContents;      
	      while (true) {				  										                                  
	        // A '\n' followed by a space or tab is a folded continuation, so the search jumps past
	        // both characters. The first other '\n' ends the value unless a quoted-printable soft
	        // break applies.
	        endEarliestSegmentPos = vCard.indexOf('\n', endEarliestSegmentPos);     
	        if (endEarliestSegmentPos < 0) {                                            
	          // no line end left
	          break;
	        }
	        if (endEarliestSegmentPos < vCard.length() - 1) { 
	          char afterNewLine = vCard.charAt(endEarliestSegmentPos + 1);
	          if (afterNewLine == ' ' || afterNewLine == '\t') {
	            endEarliestSegmentPos += 2;                                             
	            continue;
	          }
	        }
	        // The '=' may sit just before '\n' or just before "\r\n"; either way the value
	        // continues onto the next line.
	        if (quotedPrintable && (vCard.charAt(endEarliestSegmentPos - 1) == '=' ||  
	                                vCard.charAt(endEarliestSegmentPos - 2) == '=')) {  
	          endEarliestSegmentPos++;                                                  
	          // This is soft CRLF. Skip and continue looking for first unescaped whitespace
	          continue;
	        }
	        break;                                                                      
	      }
	      // A property is read only if a newline follows its value, so one on the final line
	      // without a line end is not returned.
	      if (endEarliestSegmentPos < 0) {        // no line end: the rest is skipped
	        pos = length;
	      } else {
	        if (endEarliestSegmentPos > beginContents) {          // only if have something
	          if (returnValue == null) {     // first value found
	        	returnValue = new HashMap<String, String>();
	          }
	          if (vCard.charAt(endEarliestSegmentPos - 1) == '\r') {              // CRLF
	            --endEarliestSegmentPos;                          
	          }
	          // The value is trimmed and then decoded or unfolded; a blank result is not stored,
	          // but scanning still moves past its line.
	          String value = vCard.substring(beginContents, endEarliestSegmentPos).trim();
	          if (quotedPrintable) {         
	            value = decodeQuotedPrintable(value, responseEncoding);
	          } else {
	            value = stripLineFolding(value);
	          }
	          if (!value.trim().equals("")) {
	        	  returnValue.put(value, params);
	          }
	          pos = endEarliestSegmentPos + 1;
	        } else {
	        	// An empty value, such as "NOTE:" directly followed by '\n', is skipped with its
	        	// line.
	        	pos = endEarliestSegmentPos + 1;                    
	        }
	      }
	    }

	    if (returnValue == null || returnValue.isEmpty()) // Didn't find any; return null
	      return null;

	    return returnValue;
	  }
	
	/**
	 * Raw '\r' and '\n' are dropped, and each "=XY" adds one byte to fragmentBuffer. Pending bytes
	 * become text before the next plain character and at the end, so "caf=C3=A9" with charset
	 * UTF-8 gives "café".
	 */
	private static String decodeQuotedPrintable(String value, String charset) {
		    int length = value.length();
		    StringBuffer result = new StringBuffer(length); 
		    ByteArrayOutputStream fragmentBuffer = new ByteArrayOutputStream(); 
		    for (int i = 0; i < length; i++) {
		      char c = value.charAt(i);
		      switch (c) {
		      case '\r':
		      case '\n':
		        break;
		      case '=':
		        // A '=' among the last two characters, or one followed by a line break, is dropped
		        // without writing a byte. An invalid pair such as "=ZZ" is skipped whole, because
		        // i still advances by two.
		        if (i < length - 2) {
		          char nextChar = value.charAt(i + 1);          
		          if (nextChar != '\r' && nextChar != '\n') {   
		            char nextNextChar = value.charAt(i + 2);    
		            try {    
		        		fragmentBuffer.write(hexDigitValue(nextChar) * 16 + hexDigitValue(nextNextChar));
		            } catch (IllegalArgumentException ignored) {
		              // if decoding fails, just ignore it
		            }
		            i += 2;
		          }
		        }
		        break;
		      default:
		    	// Flushing before each plain character keeps a multi-byte sequence whole and in
		    	// place among the literal characters.
		    	appendDecoded(fragmentBuffer, charset, result);
		        result.append(c);
		      }
		    }
		    appendDecoded(fragmentBuffer, charset, result);
		    return result.toString();
		  }
	  
	  // drops line breaks and the character following each '\n'
	  private static String stripLineFolding(String value) {
		    // "Hello\r\n World" becomes "HelloWorld": '\r' is dropped, and '\n' is dropped
		    // together with the space after it.
		    int length = value.length();
		    StringBuffer result = new StringBuffer(length); 
		    boolean lastWasNewLine = false;
		    for (int i = 0; i < length; i++) {
		      if (lastWasNewLine) {
		        lastWasNewLine = false;
		      } else {
		        char c = value.charAt(i);
		        switch (c) {
		        case '\n':
		          lastWasNewLine = true;
		          break;
		        case '\r':
		          lastWasNewLine = false;
		          break;
		        default:
		          result.append(c);
		          lastWasNewLine = false;
		        }
		      }
		    }
		    return result.toString();
		  }
	  
}
