package unnamed;

import java.text.Normalizer;
import java.util.Map;
import java.util.TreeMap;

import app.AppUtils;

/**
 * Paradigm tables of New Testament Greek for the Greek inflection menu: the article, the
 * personal and relative pronouns, nouns of the three genders, adjectives of three endings, and
 * the verb forms of the menu, each shown on a model word (λόγος, γραφή, ἔργον, ἀγαθός, λύω).
 * The letters are those of the Greek morphology codes (see {@link GreekNounTag},
 * {@link GreekVerbTag}). The result is HTML: one table per paradigm.
 */
public final class GreekDeclension {

	/**
	 * A paradigm. Its forms, separated by spaces, run number by number, row by row and column by
	 * column. Rows are cases or persons, columns genders or persons, numbers S and P; a space is
	 * a single unnamed row, column or number.
	 * @param stem the model's stem without accents, null where no stem can be replaced.
	 */
	private record Table(String model, String stem, String rows, String columns, String numbers, String forms) {
	}

	private static final String NOUN_ROWS = "NGDAV", CASES = "NGDA", GENDERS = "MFN", PERSONS = "123";

	/** Non-verb paradigms by code, nouns by code and gender. */
	private static final Map<String, Table> NOUNS = new TreeMap<>(Map.of(
			"T-", new Table("ὁ, ἡ, τό", null, CASES, GENDERS, "SP",
					"ὁ ἡ τό τοῦ τῆς τοῦ τῷ τῇ τῷ τόν τήν τό οἱ αἱ τά τῶν τῶν τῶν τοῖς ταῖς τοῖς τούς τάς τά"),
			"R-", new Table("ὅς, ἥ, ὅ", null, CASES, GENDERS, "SP",
					"ὅς ἥ ὅ οὗ ἧς οὗ ᾧ ᾗ ᾧ ὅν ἥν ὅ οἵ αἵ ἅ ὧν ὧν ὧν οἷς αἷς οἷς οὕς ἅς ἅ"),
			"P-", new Table("ἐγώ, σύ, αὐτός", null, CASES, "12MFN", "SP",
					"ἐγώ σύ αὐτός αὐτή αὐτό ἐμοῦ/μου σοῦ/σου αὐτοῦ αὐτῆς αὐτοῦ ἐμοί/μοι σοί/σοι αὐτῷ αὐτῇ αὐτῷ "
							+ "ἐμέ/με σέ/σε αὐτόν αὐτήν αὐτό ἡμεῖς ὑμεῖς αὐτοί αὐταί αὐτά ἡμῶν ὑμῶν αὐτῶν αὐτῶν αὐτῶν "
							+ "ἡμῖν ὑμῖν αὐτοῖς αὐταῖς αὐτοῖς ἡμᾶς ὑμᾶς αὐτούς αὐτάς αὐτά"),
			"A-", new Table("ἀγαθός, -ή, -όν", "αγαθ", NOUN_ROWS, GENDERS, "SP",
					"ἀγαθός ἀγαθή ἀγαθόν ἀγαθοῦ ἀγαθῆς ἀγαθοῦ ἀγαθῷ ἀγαθῇ ἀγαθῷ ἀγαθόν ἀγαθήν ἀγαθόν ἀγαθέ ἀγαθή ἀγαθόν "
							+ "ἀγαθοί ἀγαθαί ἀγαθά ἀγαθῶν ἀγαθῶν ἀγαθῶν ἀγαθοῖς ἀγαθαῖς ἀγαθοῖς ἀγαθούς ἀγαθάς ἀγαθά ἀγαθοί ἀγαθαί ἀγαθά"),
			"N-M", new Table("λόγος", "λογ", NOUN_ROWS, " ", "SP",
					"λόγος λόγου λόγῳ λόγον λόγε λόγοι λόγων λόγοις λόγους λόγοι"),
			"N-F", new Table("γραφή", "γραφ", NOUN_ROWS, " ", "SP",
					"γραφή γραφῆς γραφῇ γραφήν γραφή γραφαί γραφῶν γραφαῖς γραφάς γραφαί"),
			"N-N", new Table("ἔργον", "εργ", NOUN_ROWS, " ", "SP",
					"ἔργον ἔργου ἔργῳ ἔργον ἔργον ἔργα ἔργων ἔργοις ἔργα ἔργα")));

	/** Verb paradigms of λύω by tense, voice and mood. */
	private static final Map<String, Table> VERBS = new TreeMap<>(Map.ofEntries(
			finite("PAI", "λύω λύεις λύει λύομεν λύετε λύουσι(ν)"),
			finite("IAI", "ἔλυον ἔλυες ἔλυε(ν) ἐλύομεν ἐλύετε ἔλυον"),
			finite("PAS", "λύω λύῃς λύῃ λύωμεν λύητε λύωσι(ν)"),
			single("PAN", "λύειν"),
			participle("PAP", "λύων λύουσα λῦον λύοντος λυούσης λύοντος λύοντι λυούσῃ λύοντι λύοντα λύουσαν λῦον "
					+ "λύοντες λύουσαι λύοντα λυόντων λυουσῶν λυόντων λύουσι(ν) λυούσαις λύουσι(ν) λύοντας λυούσας λύοντα"),
			finite("FAI", "λύσω λύσεις λύσει λύσομεν λύσετε λύσουσι(ν)"),
			finite("AAI", "ἔλυσα ἔλυσας ἔλυσε(ν) ἐλύσαμεν ἐλύσατε ἔλυσαν"),
			finite("AAS", "λύσω λύσῃς λύσῃ λύσωμεν λύσητε λύσωσι(ν)"),
			Map.entry("AAM", new Table("λύω", "λυ", "23", " ", "SP", "λῦσον λυσάτω λύσατε λυσάτωσαν")),
			single("AAN", "λῦσαι"),
			participle("AAP", "λύσας λύσασα λῦσαν λύσαντος λυσάσης λύσαντος λύσαντι λυσάσῃ λύσαντι λύσαντα λύσασαν λῦσαν "
					+ "λύσαντες λύσασαι λύσαντα λυσάντων λυσασῶν λυσάντων λύσασι(ν) λυσάσαις λύσασι(ν) λύσαντας λυσάσας λύσαντα"),
			finite("RAI", "λέλυκα λέλυκας λέλυκε(ν) λελύκαμεν λελύκατε λελύκασι(ν)"),
			finite("AMI", "ἐλυσάμην ἐλύσω ἐλύσατο ἐλυσάμεθα ἐλύσασθε ἐλύσαντο"),
			finite("RPI", "λέλυμαι λέλυσαι λέλυται λελύμεθα λέλυσθε λέλυνται"),
			finite("PPI", "λύομαι λύῃ λύεται λυόμεθα λύεσθε λύονται"),
			single("PPN", "λύεσθαι"),
			finite("API", "ἐλύθην ἐλύθης ἐλύθη ἐλύθημεν ἐλύθητε ἐλύθησαν"),
			finite("APS", "λυθῶ λυθῇς λυθῇ λυθῶμεν λυθῆτε λυθῶσι(ν)"),
			single("APN", "λυθῆναι"),
			participle("RPP", "λελυμένος λελυμένη λελυμένον λελυμένου λελυμένης λελυμένου λελυμένῳ λελυμένῃ λελυμένῳ "
					+ "λελυμένον λελυμένην λελυμένον λελυμένοι λελυμέναι λελυμένα λελυμένων λελυμένων λελυμένων "
					+ "λελυμένοις λελυμέναις λελυμένοις λελυμένους λελυμένας λελυμένα")));

	private static Map.Entry<String, Table> finite(String key, String forms) {
		return Map.entry(key, new Table("λύω", "λυ", PERSONS, " ", "SP", forms));
	}

	private static Map.Entry<String, Table> single(String key, String form) {
		return Map.entry(key, new Table("λύω", "λυ", " ", " ", " ", form));
	}

	private static Map.Entry<String, Table> participle(String key, String forms) {
		return Map.entry(key, new Table("λύω", "λυ", CASES, GENDERS, "SP", forms));
	}

	/** English names of the row, column and number letters, translated when shown. */
	private static final Map<Character, String> ROW_NAMES = Map.of('N', "Nominative", 'G', "Genitive",
			'D', "Dative", 'A', "Accusative", 'V', "Vocative", '1', "1st person", '2', "2nd person",
			'3', "3rd person", ' ', "");
	private static final Map<Character, String> COLUMN_NAMES = Map.of('M', "Masculine", 'F', "Feminine",
			'N', "Neuter", '1', "1st person", '2', "2nd person", ' ', "", 'S', "Singular", 'P', "Plural");

	/**
	 * The forms of a non-verb. The number, case and gender restrict the table; null for all.
	 * @param code the part of speech ("N-", "A-", "T-", "P-", "R-"); null for all.
	 * @param stem a stem to put in place of the model word's stem (accents are then left out);
	 * null for the model word.
	 */
	public String declineNoun(String code, String number, String caseCode, String gender, String stem) {
		StringBuilder html = new StringBuilder();
		String prefix = code == null ? "" : code;
		NOUNS.forEach((key, table) -> {
			if (key.startsWith(prefix) && (key.length() < 3 || fits(gender, key.charAt(2)))) {
				render(html, table, caseCode, number, gender, stem);
			}
		});
		return result(html);
	}

	/**
	 * The forms of a verb (of λύω, or of the given stem). The person, number, tense, mood and
	 * voice restrict the tables; null for all.
	 * @param code the part of speech, always a verb here.
	 */
	public String declineVerb(String code, String person, String number, String tense, String mood, String voice,
			String stem) {
		StringBuilder html = new StringBuilder();
		VERBS.forEach((key, table) -> {
			if (fits(tense, key.charAt(0)) && fits(voice, key.charAt(1)) && fits(mood, key.charAt(2))) {
				render(html, table, person, number, null, stem);
			}
		});
		return result(html);
	}

	private static String result(StringBuilder html) {
		return html.length() > 0 ? html.toString() : AppUtils.translate("There is no table for this form.");
	}

	/** True if no value is asked for or the letter is the one asked for. */
	private static boolean fits(String value, char letter) {
		return value == null || value.isEmpty() || value.charAt(0) == letter;
	}

	/**
	 * True if the letter passes the filter. A filter only applies to letters of its kind (digits
	 * for persons, else letters), so a person does not restrict a table of cases.
	 */
	private static boolean keep(String filter, String letters, char letter) {
		return fits(filter, letter) || letters.equals(" ")
				|| Character.isDigit(filter.charAt(0)) != Character.isDigit(letters.charAt(0));
	}

	/** Appends the model word and the table of the kept rows, numbers and columns, if any are kept. */
	private static void render(StringBuilder html, Table t, String rowFilter, String number, String gender,
			String stem) {
		String[] forms = t.forms.split(" ");
		int rows = t.rows.length(), columns = t.columns.length(), cells = 0;
		StringBuilder numberHead = new StringBuilder("<tr><th></th>"), columnHead = new StringBuilder("<tr><th></th>");
		StringBuilder[] body = new StringBuilder[rows];
		for (int r = 0; r < rows; r++) {
			body[r] = new StringBuilder("<tr><th align=\"left\">").append(name(ROW_NAMES, t.rows.charAt(r))).append("</th>");
		}
		for (int n = 0; n < t.numbers.length(); n++) {
			int span = 0;
			for (int c = 0; c < columns; c++) {
				char column = t.columns.charAt(c);
				if (keep(number, t.numbers, t.numbers.charAt(n)) && (GENDERS.indexOf(column) < 0 || fits(gender, column))) {
					span++;
					columnHead.append("<th>").append(name(COLUMN_NAMES, column)).append("</th>");
					for (int r = 0; r < rows; r++) {
						body[r].append("<td>").append(restem(forms[(n * rows + r) * columns + c], t.stem, stem)).append("</td>");
					}
				}
			}
			if (span > 0) {
				numberHead.append("<th colspan=\"").append(span).append("\">")
						.append(name(COLUMN_NAMES, t.numbers.charAt(n))).append("</th>");
			}
			cells += span;
		}
		StringBuilder table = new StringBuilder();
		for (int r = 0; r < rows; r++) {
			if (keep(rowFilter, t.rows, t.rows.charAt(r))) {
				table.append(body[r]).append("</tr>");
			}
		}
		if (cells > 0 && table.length() > 0) {
			html.append("<p><b>").append(restem(t.model, t.stem, stem)).append("</b></p><table border=\"1\" cellpadding=\"3\">")
					.append(t.numbers.equals(" ") ? "" : numberHead + "</tr>")
					.append(t.columns.equals(" ") ? "" : columnHead + "</tr>").append(table).append("</table>");
		}
	}

	private static String name(Map<Character, String> names, char letter) {
		return AppUtils.translate(names.get(letter));
	}

	/** A form with the model's stem replaced by another stem, without accents; else the form itself. */
	private static String restem(String form, String modelStem, String stem) {
		if (stem == null || modelStem == null) {
			return form;
		}
		String plain = Normalizer.normalize(form, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		int i = plain.indexOf(modelStem);
		return i < 0 ? plain : plain.substring(0, i) + stem + plain.substring(i + modelStem.length());
	}
}
