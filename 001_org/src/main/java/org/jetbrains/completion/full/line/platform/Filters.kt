package org.jetbrains.completion.full.line.platform

import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

// SKELETON: the helper that writes the filters replaces this file.

object ASCIIFilter : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

object EmptyStringFilter : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

class ContainsMulticharQuoteFilter(private val supporter: BaseFullLineLanguageSupporter) : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

class FullMatchedProposalFilter(private val prefix: String) : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

object ProhibitedWordsFilter : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

object SemanticFilter : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

object OneTokenFilter : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

class OldNotValuableFilter(private val minLength: Int) : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

class NotValuableFilter(private val minLength: Int) : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

object EqualToOneselfPatternFilter : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

object RepetitionFilter : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

class ProfanityFilter(private val wholePrefix: String) : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

val SECRET_FILTERS: List<ProposalsFilter> = TODO()

sealed class HighEntropyFilter : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()

    object Hex : HighEntropyFilter()

    object Base64 : HighEntropyFilter()
}

object ScoreFilter : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

class SameAsPrefixFilter(private val prefix: String) : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}

class IncorrectCodeFilter(private val policy: RedCodePolicy) : ProposalsFilter {
    override val description = TODO()
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean = TODO()
}
