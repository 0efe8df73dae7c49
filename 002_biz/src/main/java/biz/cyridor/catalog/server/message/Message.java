/*
 * Carries one protocol command: objectName and commandName say what is asked, objectId picks a
 * target, commandValue holds the payload and responseStatus holds a status string. Equality,
 * hashing and getUniq look only at the naming fields and never at the payload or the status.
 * serialize hands the message itself to the held Serializer.
 */
package biz.cyridor.catalog.server.message;

import java.io.Serializable;
import java.util.Objects;

public class Message implements ProtocolObject, Serializable {

    private static final long serialVersionUID = -460996150869838338L;
    /**
     * markAsError, markAsAllowed and markAsDenied write these three values; setResponseStatus
     * accepts any string.
     */
    public static final String RESPONSE_STATUS_ERROR = "error";
    public static final String RESPONSE_STATUS_ALLOW = "ok";
    public static final String RESPONSE_STATUS_DENIED = "denied";

    private String objectId;
    private String objectName;
    private String commandName;
    private String responseStatus;
    /**
     * The payload can be of any type; it is stored by reference as passed and printed through its
     * own toString.
     */
    private Object commandValue;
    private Serializer serializer;

    public void markAsAllowed() {
        responseStatus = RESPONSE_STATUS_ALLOW;
    }

    public void markAsError() {
        responseStatus = RESPONSE_STATUS_ERROR;
    }

    public void markAsDenied() {
        responseStatus = RESPONSE_STATUS_DENIED;
    }

    /**
     * 
     * @return Message unique key built from command name and object name
     */
    public String getUniq() {
        // The command comes first, then the object name: command Ping on object system gives
        // Ping:system. A null part shows as the text null, and objectId is left out.
        return commandName + ":" + objectName;
    }

    @Override
    public Serializer getSerializer() {
        return serializer;
    }

    @Override
    public byte[] serialize() {
        return serializer.serialize(this);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public Object getCommandValue() {
        return commandValue;
    }

    public void setCommandValue(Object commandValue) {
        this.commandValue = commandValue;
    }

    @Override
    public boolean equals(Object pObj) {
        boolean res = false;

        // Two messages are equal when objectName, commandName and objectId all match, with null
        // matching only null. commandValue and responseStatus are ignored, so a request and its
        // reply with the same names compare equal.
        if (pObj instanceof Message && pObj != null) {
            Message msg = (Message) pObj;

            if (this.getObjectName() == null) {
                if (msg.getObjectName() == null) {
                    if (Objects.equals(this.getCommandName(), msg.getCommandName())) {
                        if (Objects.equals(this.getObjectId(), msg.getObjectId())) {
                            res = true;
                        } else {
                            res = false;
                        }
                    } else {
                        res = false;
                    }
                } else {
                    res = false;
                }
            } else {
                if (!res) {
                    if (this.getObjectName().equals(msg.getObjectName())) {
                        if (Objects.equals(this.getCommandName(), msg.getCommandName())) {
                            if (this.getObjectId() != null) {
                                if (this.getObjectId().equals(msg.getObjectId())) {
                                    res = true;
                                }
                            } else {
                                if (msg.getObjectId() == null) {
                                    res = true;
                                }
                            }
                        }
                    }
                }
            }

        }

        return res;
    }

    @Override
    public int hashCode() {
        // A plain sum of the three field hashes plus 17; it uses the same fields as equals, so
        // equal messages hash alike. Field order is lost: name a and command b give 17+97+98=212,
        // and so do name b and command a. int addition wraps on overflow.
        return 17 + (this.getObjectName() != null ? this.getObjectName().hashCode() : 0)
                + (this.getCommandName() != null ? this.getCommandName().hashCode() : 0)
                + (this.getObjectId() != null ? this.getObjectId().hashCode() : 0);
    }

    @Override
    public String toString() {
        // Only non-null parts are appended, so a chat ping from the factory prints as Message:
        // obj=chat commandName=ChatPing status=ok. A message without objectName has two spaces
        // after the colon.
        StringBuilder buf = new StringBuilder("Message: ");
        if (this.getObjectName() != null) {
            buf.append("obj=");
            buf.append(this.getObjectName());
        }
        if (this.getObjectId() != null) {
            buf.append(" id=");
            buf.append(this.getObjectId());
        }
        if (this.getCommandName() != null) {
            buf.append(" commandName=");
            buf.append(this.getCommandName());
        }
        if (this.getCommandValue() != null) {
            buf.append(" commandValue=");
            buf.append(this.getCommandValue());
        }
        if (this.getResponseStatus() != null) {
            buf.append(" status=");
            buf.append(this.getResponseStatus());
        }
        return buf.toString();
    }

}
