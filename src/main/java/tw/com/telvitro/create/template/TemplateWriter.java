/*
 * Contract for applying template sections and single field values, reporting through a
 * TemplateCallback listener.
 */
package tw.com.telvitro.create.template;

public interface TemplateWriter {
	
	public void setListener( TemplateCallback listener );
	
	public void putField(String fieldKey, String value);
	
	public void applySection(Section section, Entry entry, EntryStore store);

}
