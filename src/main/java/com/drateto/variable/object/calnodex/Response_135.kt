/*
 * Adds no members, so it carries only what Response declares.
 */
package com.drateto.variable.`object`.calnodex

class Response_135 : Response(){
}
