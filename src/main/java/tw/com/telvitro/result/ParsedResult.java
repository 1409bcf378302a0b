/*
 * Base for parsed barcode content. Each subclass fixes its ResultType, formats its fields in
 * formatText (which toString returns), and names a title resource.
 */
package tw.com.telvitro.result;

public abstract class ParsedResult {

	private final ResultType type;

	private static String SEPARATOR = "##########";

	protected ParsedResult(ResultType type) {
		this.type = type;
	}

	public final ResultType getType() {
		return type;
	}

	public abstract String formatText();

	public abstract int getTitleResId();

	@Override
	public final String toString() {
		return formatText();
	}
}
