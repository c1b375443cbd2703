/*
 * Declares SurveyNotifier, a final class with no fields or methods.
 */
package com.renrenor.tools.booster.feedback.survey;

public final class SurveyNotifier {
}
