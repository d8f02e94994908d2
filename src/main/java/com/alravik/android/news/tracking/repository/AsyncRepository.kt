package com.alravik.android.news.tracking.repository

/**
 * A repository read and written asynchronously: the async query and command parts together.
 */
interface AsyncRepository<T, ID, S, E> : QueryAsync<T, ID>, CommandAsync<T, S, E>
