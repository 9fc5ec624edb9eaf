/*
 * Empty marker type with no fields and no declared constructor.
 */
package com.velvoza.dalu.event;

public class EditInvitationEvent {
}
