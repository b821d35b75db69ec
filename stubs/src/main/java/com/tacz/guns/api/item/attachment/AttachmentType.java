// Stand-in for TACZ 1.21.1 com.tacz.guns.api.item.attachment.AttachmentType (only what the mod calls), plain but working.
package com.tacz.guns.api.item.attachment;

public enum AttachmentType {
    SCOPE, MUZZLE, STOCK, GRIP, LASER, EXTENDED_MAG
}
