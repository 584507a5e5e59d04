/*
 * Subclassed so Gson can read the generic ArrayList<Token> type at runtime.
 */
package app.chat;

import app.model2.Token;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ItemListTypeToken extends TypeToken<ArrayList<Token>> {
	final ChatFragment owner;
	
	ItemListTypeToken(final ChatFragment owner) {
		this.owner = owner;
	}
}
