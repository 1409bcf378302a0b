/*
 * Holds a given and a family name, with null stored as an empty string, and joins them into a
 * display name whose order depends on the letters used.
 */
package tw.com.telvitro.result;

public final class PersonName {
    private String givenName, familyName;
    
    protected PersonName(String givenNameS, String familyNameS) {
    	givenName = "";
    	familyName = "";
        if (givenNameS!=null)
        	givenName = givenNameS;
        if (familyNameS!=null)
        	familyName = familyNameS;
    }

    public final String getGivenName() {
        return givenName;
    }

    public final String getFamilyName() {
        return familyName;
    }
    
    /**
     * Uses "given family" with one space only when both names consist entirely of ASCII letters,
     * so "John" and "Smith" give "John Smith". Any other character, a space included, switches to
     * family then given with no space, so "王" and "小明" give "王小明".
     */
    public final String getFullName() {
    	String fullName;
    	boolean englishNameCase = true;
    	for (int i=0; i<familyName.length();i++) {
    		if (!((familyName.charAt(i)>='A'&&familyName.charAt(i)<='Z')||(familyName.charAt(i)>='a'&&familyName.charAt(i)<='z'))) {
    			englishNameCase = false;
    			break;
    		}
    	}
    	for (int i=0; i<givenName.length()&&englishNameCase;i++) {
    		if (!((givenName.charAt(i)>='A'&&givenName.charAt(i)<='Z')||(givenName.charAt(i)>='a'&&givenName.charAt(i)<='z'))) {
    			englishNameCase = false;
    			break;
    		}
    	}
    	
    	switch(englishNameCase?1:0) {
    		case 1:
    			fullName = givenName.trim()+" "+familyName.trim();
    			break;
    		case 0:
    			fullName = familyName.trim()+givenName.trim();
    			break;
    		default:
    			fullName = "";
    	}
    	
    	return fullName;
    }
}
