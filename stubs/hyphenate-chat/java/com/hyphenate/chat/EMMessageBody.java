// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
