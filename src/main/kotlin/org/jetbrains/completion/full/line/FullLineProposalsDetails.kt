/*
 * Declares typed DetailsHolder keys, each one shared object-wide, under which full-line proposals
 * can store RAG and recent-context features, RAG cache similarity, and computation times.
 */
package org.jetbrains.completion.full.line

import com.intellij.ml.inline.completion.impl.DetailsHolder

object FullLineProposalsDetails {
  val RAG_FEATURES = DetailsHolder.Key<RagFeatures>(true)
  val RAG_CACHE_SIMILARITY = DetailsHolder.Key<Double>(true)
  val RAG_COMPUTATION_TIME = DetailsHolder.Key<Long>(true)
  val RECENT_CONTEXT_COMPUTATION_TIME: DetailsHolder.Key<Long> = DetailsHolder.Key(true)
  val RECENT_CONTEXT_FEATURES = DetailsHolder.Key<RecentContextFeatures>(true)
}
