/*
 * Integer codes for attribute value types, inherited as constants by the interfaces that extend
 * this one.
 */
package it.reply.square.entities;

public interface IAttributeType 
{
   // 	Attribute type Costants
   int TYPE_UNDEFINED 			= -1;
   int TYPE_BOOLEAN 				= 0;									
   int TYPE_INTEGER 				= 1;
   int TYPE_STRING	 				= 2;
   int TYPE_ID 					= 3;
   int TYPE_TIME 					= 4;
   int TYPE_DOUBLE 				= 5;

   // 	For object value type
   int TYPE_OBJECT 				= 101;                
   
}
