package org.jetbrains.completion.full.line.kotlin.supporters

import com.intellij.platform.ml.impl.correctness.checker.CorrectnessCheckerBase
import com.intellij.util.PlatformUtils
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.kotlin.relevance.models.KotlinInlineFilterModelService
import org.jetbrains.completion.full.line.kotlin.formatters.KotlinCodeFormatter
import org.jetbrains.completion.full.line.kotlin.supporters.correctness.KotlinCorrectnessChecker
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.FullLinePipelineConfiguration
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.SkipLocationReason
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.relevance.RelevanceModelService
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.jetbrains.kotlin.idea.base.plugin.KotlinPluginModeProvider
import org.jetbrains.kotlin.idea.base.projectStructure.getModuleInfo
import org.jetbrains.kotlin.idea.base.projectStructure.moduleInfo.NotUnderContentRootModuleInfo

@Suppress("UnstableApiUsage", "detekt.MaxLineLength")
class KotlinFullLineSupporter : BaseFullLineLanguageSupporter() {
  override val isInOnlineExperiment: Boolean = true

  override val formatter: CodeFormatter by lazy { KotlinCodeFormatter() }

  override val importFixer: KotlinImportFixer = KotlinImportFixer()

  override val langState: LangState = LangState(
    enabled = true,
    stringsWalking = true,
    groupTopN = true,
    minPrefixLength = 1,
  )

  override val defaultModelSettings: ModelSettings = ModelSettings(
     KotlinLanguage.INSTANCE,
    null,
    localModel = "0.1.156-native-onnx-bundle",
    cloudModel = "0.1.158-native-llama-bundle",
    enabledByDefault = false,
  )

  override val languageSettings: FullLineLanguageSettings = FullLineLanguageSettings()

  override val inlineFilterModelService: RelevanceModelService = KotlinInlineFilterModelService()

  override val enclosures: FullLineEnclosures = FullLineEnclosures(
     super.enclosures.openToCloseBrackets,
    super.enclosures.stringMarkers + '`',
  )

  /**
   * Created on first use from the enclosures above, which include the backtick marker.
   */
  override val enclosuresLexer: FullLineEnclosuresLexer by lazy { KotlinEnclosuresLexer(enclosures) }

  override val stringLiteralSupporter: FullLineStringLiteralSupporter by lazy { KotlinStringLiteralSupporter() }

  override val correctnessChecker: CorrectnessCheckerBase by lazy { KotlinCorrectnessChecker() }

  /**
   * The model is refreshed on startup only when the platform reports IntelliJ IDEA.
   */
  override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isIntelliJ()

  /**
   * Shown in settings only in K1 mode, which matches the K2 skip in skipLocation.
   */
  override val showInSettings: Boolean get() = KotlinPluginModeProvider.isK1Mode()

  override fun configurePipeline(parameters: FullLineParams): FullLinePipelineConfiguration {
    val configuration = super.configurePipeline(parameters)
    // Delegates every member to the base configuration and overrides none, so the result behaves
    // the same as the base configuration.
    return object : FullLinePipelineConfiguration by configuration {}
  }

  override fun skipLocation(parameters: FullLineParams): SkipLocationReason? {
    // Checked first: in K2 mode the location is skipped before any module lookup on the file.
    if (KotlinPluginModeProvider.isK2Mode()) return SkipLocationReason.KOTLIN_K2_PLUGIN

    val completionFile = parameters.originalFile
    // Files that are not under a content root are skipped before the base checks run.
    if (completionFile.getModuleInfo() is NotUnderContentRootModuleInfo) {
      return SkipLocationReason.KOTLIN_CODE_OUTSIDE_OF_PROJECT_SOURCES
    }

    // Check base cases
    return super.skipLocation(parameters)
  }
}
