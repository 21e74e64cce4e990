/*
 * Hands the inline-filter feature and model identifiers to the JS relevance provider base.
 */
package org.jetbrains.completion.full.line.js.relevance.models

class JsInlineFilterModelProvider :
    JsRelevanceModelProvider("ws_inline_filter_model_features", "ws_inline_filter_model")
