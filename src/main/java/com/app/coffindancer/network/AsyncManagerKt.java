/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.app.coffindancer.network;

public final class AsyncManagerKt {
}
