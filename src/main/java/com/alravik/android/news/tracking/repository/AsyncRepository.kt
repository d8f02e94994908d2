package com.alravik.android.news.tracking.repository

/**
 * The async read and command parts of the model together
 */
interface AsyncRepository<T, ID, S, E>: QueryAsync<T, ID>, CommandAsync<T, S, E>
