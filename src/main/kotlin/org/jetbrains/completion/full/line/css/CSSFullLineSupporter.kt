/*
 * Plain CSS full-line supporter; every setting comes from the CSS dialect base.
 */
package org.jetbrains.completion.full.line.css

import org.jetbrains.completion.full.line.css.supporter.BaseCSSDialectFullLineSupporter

class CSSFullLineSupporter : BaseCSSDialectFullLineSupporter()
