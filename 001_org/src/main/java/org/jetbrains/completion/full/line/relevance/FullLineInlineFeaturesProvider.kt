package org.jetbrains.completion.full.line.relevance

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineParams

/**
 * The features of an inline proposal at the caret, by name.
 */
open class FullLineInlineFeaturesProvider {
    fun getFeatures(parameters: FullLineParams, proposal: AnalyzedFullLineProposal): Map<String, Double> = TODO()
}
