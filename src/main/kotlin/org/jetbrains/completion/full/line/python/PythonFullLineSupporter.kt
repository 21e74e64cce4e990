/*
 * Plugs Python into full-line completion by subclassing BaseFullLineLanguageSupporter. It supplies
 * default model and language settings, three code formatters and Python-specific helpers for the
 * pipeline, filtering, imports, enclosures, string literals, multiline handling and suggestion
 * enrichment. Most helpers are lazy delegates, so each one is built on first access and then
 * reused for the lifetime of this supporter. The default language settings choose the WithIndents
 * formatter type, which pairs with the PythonKeepIndentsCodeFormatter instance.
 */
package org.jetbrains.completion.full.line.python

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.kit.MultilinePolicyType
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.ml.inline.completion.python.PythonEnclosuresSupporter
import com.intellij.ml.inline.completion.python.PythonImportFixer
import com.intellij.ml.inline.completion.python.PythonMultilineSupporter
import com.intellij.ml.inline.completion.python.PythonPipelineConfigurator
import com.intellij.ml.inline.completion.python.PythonStringLiteralSupporter
import com.intellij.ml.inline.completion.python.correctness.PythonSuggestionEnricher
import com.intellij.util.PlatformUtils
import com.jetbrains.python.PythonFileType
import com.jetbrains.python.PythonLanguage
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.FormatterType
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.language.supporters.MultilinePostProcessorType
import org.jetbrains.completion.full.line.python.formatters.PythonIndentToScopeCodeFormatter
import org.jetbrains.completion.full.line.python.formatters.PythonKeepIndentsCodeFormatter
import org.jetbrains.completion.full.line.python.formatters.PythonWithBlockEndCodeFormatter
import org.jetbrains.completion.full.line.python.relevance.models.PythonInlineFilterModelService

class PythonFullLineSupporter : BaseFullLineLanguageSupporter() {
    override val showInSettings = true

    /**
     * The three formatters are independent lazy instances, so only the ones a formatterType
     * actually requests are ever constructed.
     */
    override val defaultFormatter: CodeFormatter by lazy { PythonIndentToScopeCodeFormatter() }
    override val formatterWithBlockEnd: CodeFormatter by lazy { PythonWithBlockEndCodeFormatter() }
    override val formatterWithIndents: CodeFormatter by lazy { PythonKeepIndentsCodeFormatter() }

    override val langState = LangState()

    /**
     * Baseline model settings. The experiments' modelSettingsSetup bodies assign fields on a
     * ModelSettings of this type, such as nativeLLaMAVersion or fimModel.
     */
    override val defaultModelSettings = ModelSettings(
        language = PythonLanguage.INSTANCE,
        nativeLLaMAVersion = "0.1.163-native-llama-bundle",
        modelVersion = "python-v2"
    )

    override val defaultLanguageSettings = FullLineLanguageSettings(
        filterModelState = FilterModelState.UseDefault,
        multilinePolicy = MultilinePolicyType.SUITABLE,
        formatterType = FormatterType.WithIndents,
        multilinePostProcessorType = MultilinePostProcessorType.Empty,
    )

    override val pipelineConfigurator: MLCompletionPipelineConfigurator by lazy {
        PythonPipelineConfigurator
    }

    /**
     * The service is built from the default settings' filterModelState, which is UseDefault,
     * rather than from any value an experiment assigns later.
     */
    override val filterModelService: RelevanceModelService by lazy {
        PythonInlineFilterModelService(defaultLanguageSettings.filterModelState)
    }
    override val importFixer: ImportFixer by lazy {
        PythonImportFixer()
    }
    override val enclosures: MLCompletionEnclosuresSupporter by lazy {
        PythonEnclosuresSupporter()
    }
    override val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy {
        PythonStringLiteralSupporter()
    }
    override val multilineSupporter: MLCompletionMultilineSupporter by lazy {
        PythonMultilineSupporter()
    }
    /**
     * Evaluated once, while the supporter is constructed. It is true only when PlatformUtils
     * reports PyCharm, DataGrip or DataSpell.
     */
    override val shouldRefreshModelOnStartup: Boolean =
        PlatformUtils.isPyCharm() || PlatformUtils.isDataGrip() || PlatformUtils.isDataSpell()

    /**
     * Maps notebook paths onto the Python extension. With defaultExtension "py", "a.py" is
     * returned as is and "nb.ipynb" becomes "nb.py". "a.txt" is also returned unchanged, because
     * the regex matches only a trailing "ipynb".
     */
    override fun customizeFilePath(path: String): String {
        val extension = PythonFileType.INSTANCE.defaultExtension
        // The check compares the bare extension with no dot, so any path whose last characters are
        // "py" takes this branch.
        return if (path.endsWith(extension)) {
            path
        } else {
            path.replace(Regex("ipynb$"), extension)
        }
    }

    /**
     * The lazy delegate delays handing `this` to the enricher until first access, which comes
     * after all of the supporter's initializers have run.
     */
    override val suggestionEnricher: SuggestionEnricherBase by lazy {
        PythonSuggestionEnricher(this)
    }
}
