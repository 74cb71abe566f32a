/*
 * Wraps each entry's toString text in a NetMessage with a fresh random UUID id and the current
 * time as its creation date. The message is then passed to sendNetMessage, whose body is empty in
 * this class.
 */
package com.melrivel.logger.writers;

import com.melrivel.logger.LogEntry;
import com.melrivel.logger.model.NetMessage;

import java.util.Date;
import java.util.UUID;

public class NetworkWriter extends AbstractLogWriter {

    public NetworkWriter(boolean enabled) {
        super();
        this.setEnabled(enabled);
        this.start();
    }

    public NetworkWriter(){
        super();
        this.start();
    }

    @Override
    public void actuallyWriteLog(LogEntry logEntry) {
        NetMessage message = new NetMessage();
        message.setContents(logEntry.toString());
        message.setId(UUID.randomUUID().toString());
        message.setDateCreated(new Date());
        sendNetMessage(message);
    }

    @Override
    public void cleanUpLogWriter() {

    }
    public void sendNetMessage(NetMessage message){}
}
