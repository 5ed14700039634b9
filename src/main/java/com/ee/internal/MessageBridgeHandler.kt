/*
 * Declares a single method mapping a tag and message to a string reply.
 */
package com.ee.internal

interface MessageBridgeHandler
{
    fun callCpp(tag: String, message: String): String
}
