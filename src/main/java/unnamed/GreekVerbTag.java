package unnamed;

/**
 * A Greek verb form to inflect, in the letters of the Greek morphology codes: tense (P present,
 * I imperfect, F future, A aorist, R perfect), voice (A active, M middle, P passive), mood
 * (I indicative, S subjunctive, M imperative, N infinitive, P participle), person (1-3) and
 * number (S, P). A field left null means every value. detail is the case that names a
 * participle (N, nominative).
 */
public final class GreekVerbTag {

	public String code, tense, voice, mood, detail, person, number, stem;
}
