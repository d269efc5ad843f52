package unnamed;

/**
 * A Greek non-verb form to inflect, in the letters of the Greek morphology codes: code ("N-"
 * noun, "A-" adjective, "T-" article, "P-" personal pronoun, "R-" relative pronoun), gender
 * (M, F, N), number (S, P) and case (N, G, D, A, V). A field left null means every value.
 */
public final class GreekNounTag {

	public String code, gender, number, caseCode, stem;
}
