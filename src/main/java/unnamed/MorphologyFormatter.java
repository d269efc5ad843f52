/*
 * formatEntry splits the code at hyphens. The first part names the part of speech. Each later part
 * is decoded letter by letter, and each letter's position picks the table it is looked up in. For
 * example, V-AAI-3S gives "Verb, aorist, active, indicative, 3. person, singular". The description
 * parts are separated by ", ".
 */
package unnamed;

import java.util.Map;

import app.AppUtils;

/**
 * Describes a Greek morphology code of the Bible text (such as N-NSF, V-AAI-3S or V-PAP-NSM) in
 * words, for the bubble of a word. Unknown letters are shown as they are.
 */
public final class MorphologyFormatter {

	/**
	 * Keyed by whole strings, since some parts of speech are several letters long, such as ADV or
	 * CONJ.
	 */
	private static final Map<String, String> PARTS = Map.ofEntries(Map.entry("N", "Noun"),
			Map.entry("V", "Verb"), Map.entry("A", "Adjective"), Map.entry("T", "Article"),
			Map.entry("P", "Personal pronoun"), Map.entry("R", "Relative pronoun"),
			Map.entry("D", "Demonstrative pronoun"), Map.entry("F", "Reflexive pronoun"),
			Map.entry("I", "Interrogative pronoun"), Map.entry("X", "Indefinite pronoun"),
			Map.entry("ADV", "Adverb"), Map.entry("CONJ", "Conjunction"), Map.entry("PREP", "Preposition"),
			Map.entry("PRT", "Particle"), Map.entry("INJ", "Interjection"));
	/**
	 * The remaining tables are keyed by single letters, and the caller chooses the table by the
	 * letter's position in a part.
	 */
	private static final Map<Character, String> CASES = Map.of('N', "nominative", 'G', "genitive",
			'D', "dative", 'A', "accusative", 'V', "vocative");
	private static final Map<Character, String> NUMBERS = Map.of('S', "singular", 'P', "plural");
	private static final Map<Character, String> GENDERS = Map.of('M', "masculine", 'F', "feminine",
			'N', "neuter");
	private static final Map<Character, String> TENSES = Map.of('P', "present", 'I', "imperfect",
			'F', "future", 'A', "aorist", 'R', "perfect", 'L', "pluperfect");
	private static final Map<Character, String> VOICES = Map.of('A', "active", 'M', "middle",
			'P', "passive", 'E', "middle or passive", 'D', "middle deponent", 'O', "passive deponent",
			'N', "middle or passive deponent");
	private static final Map<Character, String> MOODS = Map.of('I', "indicative", 'S', "subjunctive",
			'O', "optative", 'M', "imperative", 'N', "infinitive", 'P', "participle");

	/** @return the code followed by its description, as HTML */
	public String formatEntry(String code) {
		// The lookups use the upper-cased parts, while the bold heading keeps the code as it was
		// given.
		String[] parts = code.trim().toUpperCase().split("-");
		StringBuilder text = new StringBuilder("<b>").append(AppUtils.escapeHtml(code)).append("</b>: ");
		text.append(AppUtils.translate(PARTS.getOrDefault(parts[0], parts[0])));
		for (int i = 1; i < parts.length; i++) {
			String part = parts[i];
			// PRI may stand in any later part, as in N-PRI.
			if (part.equals("PRI")) {
				text.append(", ").append(AppUtils.translate("proper name, indeclinable"));
			} else if (parts[0].equals("V") && i == 1) {
				// Non-letters are dropped so the three letters keep positions 0 to 2; for example,
				// 2AAP becomes AAP.
				String tense = part.replaceAll("[^A-Z]", "");
				append(text, TENSES, tense, 0);
				append(text, VOICES, tense, 1);
				append(text, MOODS, tense, 2);
			} else if (Character.isDigit(part.charAt(0))) {
				text.append(", ").append(part.charAt(0)).append(". ").append(AppUtils.translate("person"));
				// In 3S the number is at index 1; in a longer part such as 2GS, the case comes
				// first and the number follows.
				if (part.length() > 2) {
					append(text, CASES, part, 1);
					append(text, NUMBERS, part, 2);
				} else {
					append(text, NUMBERS, part, 1);
				}
			} else {
				// In NSF: nominative, singular, feminine.
				append(text, CASES, part, 0);
				append(text, NUMBERS, part, 1);
				append(text, GENDERS, part, 2);
			}
		}
		return text.toString();
	}

	/** Appends the name of the letter at the index, if the part has one. */
	private static void append(StringBuilder text, Map<Character, String> names, String part, int index) {
		if (index < part.length()) {
			char letter = part.charAt(index);
			// A letter that is not in the table is shown as it is and is not translated.
			text.append(", ").append(names.containsKey(letter) ? AppUtils.translate(names.get(letter)) : String.valueOf(letter));
		}
	}
}
