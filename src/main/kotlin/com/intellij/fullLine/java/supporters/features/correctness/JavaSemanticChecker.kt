/*
 * Checks a generated Java completion for semantic errors and, if none land inside the suggestion,
 * for a few inspection problems, mapping each problem back into the suggestion's own text.
 * collectCorrectnessErrors runs a highlighting visitor over the element covering the changed
 * range, plus related elements picked by findAdditionalSemanticElements. A
 * CorrectnessErrorHighlightHolder collects the results, and findErrors keeps only those that fall
 * within the suggestion. The inspection list lives in the companion object and is shared by every
 * instance.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.codeInsight.daemon.impl.analysis.HighlightVisitorImpl
import com.intellij.codeInspection.ExplicitTypeCanBeDiamondInspection
import com.intellij.codeInspection.deprecation.MarkedForRemovalInspection
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.TextRange
import com.intellij.platform.ml.impl.correctness.checker.CorrectnessCheckerBase
import com.intellij.platform.ml.impl.correctness.checker.CorrectnessError
import com.intellij.platform.ml.impl.correctness.checker.RawSemanticChecker
import com.intellij.platform.ml.impl.correctness.checker.Severity
import com.intellij.psi.JavaRecursiveElementVisitor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiCodeBlock
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiExpressionStatement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiRecursiveElementWalkingVisitor
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.PsiReturnStatement
import com.intellij.psi.PsiSwitchBlock
import com.intellij.psi.SyntaxTraverser
import com.intellij.psi.impl.source.tree.JavaElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiUtil
import com.intellij.util.JavaPsiConstructorUtil
import com.siyeh.ig.style.CStyleArrayDeclarationInspection

internal class JavaSemanticChecker : RawSemanticChecker() {
  companion object {
    @JvmStatic
    val logger: Logger = logger<JavaSemanticChecker>()
    /**
     * Each entry wraps one inspection; collectInspectionProblems indexes them by tool wrapper id,
     * so two entries sharing an id would leave only the last in that map.
     */
    private val inspections = listOf(
      JavaInspectionCheckers(MarkedForRemovalInspection()),
      JavaInspectionCheckers(ExplicitTypeCanBeDiamondInspection()),
      JavaInspectionCheckers(CStyleArrayDeclarationInspection())
    )
  }

  override fun findErrors(file: PsiFile,
                          range: TextRange,
                          originalFile: PsiFile,
                          offset: Int,
                          prefix: String,
                          suggestion: String): List<CorrectnessError> {
    // Non-Java originals yield no errors, so neither highlighting nor inspections run for them.
    if (originalFile.language !is JavaLanguage) return emptyList()

    val errors = collectCorrectnessErrors(file, range)
    // Problems that getLocationInSuggestion cannot place inside the suggestion are dropped, so
    // errors only in the surrounding file text do not count against it.
    val results = errors.errors.mapNotNull { problem ->
      val rangeInSuggestion = getLocationInSuggestion(problem.location, offset, prefix, suggestion)
                              ?: return@mapNotNull null
      // Problems created without highlight info, such as the default negative result, get this
      // generic description.
      val description = problem.info?.description ?: "unknown java problem"
      CorrectnessError(rangeInSuggestion, problem.severity, description)
    }
    // Inspections are only run when there are no semantic errors
    if (results.isEmpty()) {
      return collectInspectionProblems(file, range, originalFile, prefix, suggestion)
    }
    // Overlapping check items can report the same problem more than once, so duplicates are
    // removed here.
    return results.distinct()
  }

  private fun collectInspectionProblems(currentFile: PsiFile,
                                        currentRange: TextRange,
                                        originalFile: PsiFile,
                                        prefix: String,
                                        suggestion: String): List<CorrectnessError> {
    val inspectionWrappers = inspections.map { it.toolWrapper }
    if (inspectionWrappers.isEmpty()) return emptyList()

    // The walk starts at the target element for the range, and onRange limits it to elements
    // touching the changed range.
    val elements = SyntaxTraverser.psiTraverser(
      findTargetElement(currentFile, currentRange)
    ).onRange(currentRange).toList()
    // The id map lets findInspectionErrors find the checker for each wrapper, and the range start
    // offset anchors problems relative to the suggestion.
    val errors = CorrectnessCheckerBase.findInspectionErrors(
      inspectionWrappers, inspections.associateBy { it.toolWrapper.id },
      currentFile, elements, originalFile, currentRange.startOffset, prefix, suggestion
    )
    return errors.distinct()
  }

  data class ErrorResults(val errors: List<CorrectnessProblem>)

  private fun collectCorrectnessErrors(psiFile: PsiFile, currentChangedRange: TextRange): ErrorResults {
    /**
     * Used when a boundary element cannot be found: the whole changed range becomes one critical
     * problem with no info, which findErrors reports as an unknown problem.
     */
    fun negativeResultByDefault() = ErrorResults(
      listOf(
        CorrectnessProblem(null, currentChangedRange, Severity.CRITICAL, null, false)
      )
    )

    /**
     * The holder is registered with the visitor once, then told the current check item before each
     * pass.
     */
    val problemHolder = CorrectnessErrorHighlightHolder(psiFile, currentChangedRange)
    val highlightingVisitor = object : HighlightVisitorImpl() {
      init {
        prepareToRunAsInspection(problemHolder)
      }
    }

    val endElement = psiFile.findElementAt(currentChangedRange.endOffset) ?: return negativeResultByDefault()
    val startElement = findTargetElement(psiFile, currentChangedRange) ?: return negativeResultByDefault()
    // The end element is checked separately (non-recursively) if it lies outside the target element
    val iChecks = mutableListOf(CheckItem(startElement, recursive = true))
    /**
     * The ancestor test is strict; if the end leaf sits inside the start element, the recursive
     * pass already covers it.
     */
    if (!PsiTreeUtil.isAncestor(startElement, endElement, true)) {
      iChecks.add(CheckItem(endElement, recursive = false))
    }
    iChecks.addAll(findAdditionalSemanticElements(startElement))
    /**
     * Items are processed in document order, so a field write placed before a constructor call is
     * checked first.
     */
    iChecks.sortBy { it.element.textOffset }
    iChecks.forEach { iCheck ->
      problemHolder.updateCurrent(iCheck)
      val element = iCheck.element
      try {
        if (iCheck.recursive) {
          // Only elements intersecting the changed range are highlighted, although the walk itself
          // descends into every child.
          highlightingVisitor.analyze(psiFile, false, problemHolder) {
            iCheck.element.accept(object : PsiRecursiveElementWalkingVisitor() {
              override fun visitElement(visElement: PsiElement) {
                super.visitElement(visElement)
                // Skip nested elements that lie outside the changed range
                if (!visElement.isValid || !visElement.textRange.intersects(currentChangedRange)) return
                visElement.accept(highlightingVisitor)
              }
            })
          }
        }
        else {
          // Non-recursive items, such as a switch block or an end leaf, are highlighted as single
          // elements without the analyze wrapper.
          element.accept(highlightingVisitor)
        }
      }
      catch (e: Throwable) {
        // Control-flow exceptions such as cancellation must propagate; any other failure is logged
        // and the remaining items are still checked.
        if (e is ControlFlowException) throw e
        logger.warn("Error during analysis for full line completion", e)
      }
    }
    return problemHolder.toErrorResults()
  }

  private fun findAdditionalSemanticElements(element: PsiElement): Collection<CheckItem> {
    val elementParent = element.parent
    // For a statement in a switch body, the switch block itself is also highlighted,
    // non-recursively.
    if (elementParent is PsiCodeBlock && elementParent.parent is PsiSwitchBlock) {
      val psiSwitchBlock = elementParent.parent as PsiSwitchBlock
      return listOf(CheckItem(psiSwitchBlock, recursive = false))
    }
    val firstChild = element.firstChild
    if (element is PsiExpressionStatement
        && firstChild is PsiMethodCallExpression
        && JavaPsiConstructorUtil.isConstructorCall(firstChild)) {
      // Field assignments in the enclosing method may conflict with the constructor call
      val classContainer = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java, true) ?: return emptyList()
      val result = mutableListOf<CheckItem>()
      val visitor = object : JavaRecursiveElementVisitor() {
        override fun visitReferenceExpression(expression: PsiReferenceExpression) {
          super.visitReferenceExpression(expression)
          val resolved = expression.resolve()
          // Only writes to fields count, and writes inside the constructor call's own arguments
          // are skipped since the start element already covers them.
          if (resolved is PsiField
              && PsiUtil.isAccessedForWriting(expression)
              && !PsiTreeUtil.isAncestor(firstChild, expression, true)) {
            result.add(CheckItem(expression, recursive = true))
          }
        }
      }
      classContainer.accept(visitor)
      return result
    }
    if (element is PsiReturnStatement) {
      // The last return statement may be an essential part of element
      val nextReturn = PsiTreeUtil.findSiblingForward(element, JavaElementType.RETURN_STATEMENT, null)
      if (nextReturn != null) {
        val psiMethod = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
        if (psiMethod != null) {
          return listOf(CheckItem(psiMethod, recursive = true))
        }
      }
    }
    if (element is PsiClass) {
      val psiJavaFile = element.containingFile as? PsiJavaFile ?: return emptyList()
      // Only the first other top-level class with the same name is considered; its modifier list
      // is highlighted so a name clash can surface there.
      val duplicatedClass = psiJavaFile.classes.firstOrNull { it != element && element.name == it.name } ?: return emptyList()
      val modifierList = duplicatedClass.modifierList
      return if (modifierList != null) {
        listOf(CheckItem(modifierList, recursive = true))
      }
      else {
        emptyList()
      }
    }
    // Other element kinds need no extra checks.
    return emptyList()
  }
}
