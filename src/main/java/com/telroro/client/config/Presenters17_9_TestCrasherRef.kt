/*
 * Subclassing TypeReference captures TestCrasher as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.TestCrasher

import org.kodein.type.TypeReference

class Presenters17_9_TestCrasherRef : TypeReference<TestCrasher>()
