package com.alravik.android.news.tracking.repository

/**
 * A repository read and written on the calling thread: the query and command parts together.
 */
interface Synchronus<T, ID> : Query<T, ID>, Command<T>
