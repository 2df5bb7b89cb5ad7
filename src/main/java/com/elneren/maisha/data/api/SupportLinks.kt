/*
 * Holds two required strings, named for WhatsApp and Telegram contacts.
 */
package com.elneren.maisha.data.api

data class SupportLinks(val whatsapp: String, val telegram: String)
