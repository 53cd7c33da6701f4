/*
 * Base for data objects built from JSON or XML text; the constructors pass the text to the
 * subclass parser, and subclasses write themselves back out in both formats.
 */
package lorlador.mobile.eaf.db;

public abstract class Info {
	public Info() {

	}

	/**
	 * The subclass parseJson runs before the subclass's own field initializers, which run
	 * afterwards and can overwrite what it set.
	 */
	public Info(String text) {
		parseJson(text);
	}

	public Info(String text, boolean xml) {
		if (!xml) {
			parseJson(text);
		}
		else
			parseXml(text);
	}

	protected abstract void parseJson(String jsonStr);

	protected abstract void parseXml(String xmlStr);

	public abstract String toJSONString();

	public abstract String toXMLString();
}
