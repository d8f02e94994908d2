package com.alravik.android.news.tracking.repository

/**
 * The synchronous read and command parts of the model together
 */
interface Synchronus<T, ID>: Query<T, ID>, Command<T>
