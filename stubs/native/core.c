/*
 * Stand-in for the SDK's native libraries (this is not the SDK; the real ones hold a whole
 * biometric engine and its licence service, which this build cannot have).
 *
 * This file is the hand-written part of libNCore.so: objects with reference counts and
 * properties, type and module objects, strings, errors, callbacks, memory blocks, and the licence
 * service, which always refuses. gen_stubs.py adds one function for every other native method that
 * the Java classes declare: the XxxTypeOf and XxxModuleOf functions give type and module objects,
 * every other function refuses with N_E_NOT_AVAILABLE. The other library names (libNLicensing.so,
 * libNBiometrics.so, ...) are empty libraries that need libNCore.so, so every symbol is found
 * through any of them.
 */
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "core.h"

#define N_MAGIC 0x4E4F424Au

enum { KIND_TYPE = 1, KIND_MODULE, KIND_STRING, KIND_ERROR, KIND_CALLBACK, KIND_BUFFER };

/* Kinds of property values, as com.pelnenor.lang.NType passes them. */
enum { VAL_BOOLEAN = 1, VAL_INT, VAL_LONG, VAL_FLOAT, VAL_DOUBLE, VAL_STRING, VAL_OBJECT };

typedef struct NProp {
	char *name;
	int kind;
	int64_t i;
	double d;
	NObj *obj;
	struct NProp *next;
} NProp;

struct NObj {
	uint32_t magic;
	int kind;
	int refs;
	NObj *type;
	char *chars; /* type or module name, string text or error message */
	int length;
	int code; /* error code */
	void (*proc)(void *); /* callback function */
	void *param; /* callback parameter */
	void (*free_proc)(void *); /* called with param when the callback object goes */
	unsigned char *data; /* buffer bytes */
	size_t size; /* buffer size */
	int owns_data; /* buffer bytes are freed with the buffer */
	NObj *source; /* buffer that a sub-buffer or a freed buffer's callback belongs to */
	NProp *props;
	NObj *next_named;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static NObj *named_objects; /* type and module objects */
static __thread NObj *last_error;

static int valid(const NObj *o)
{
	return o != NULL && o->magic == N_MAGIC;
}

static char *copy_chars(const char *chars, int length)
{
	char *copy = malloc((size_t) length + 1);
	if (copy != NULL) {
		memcpy(copy, chars, (size_t) length);
		copy[length] = '\0';
	}
	return copy;
}

/* The type or module object of the given name; these live as long as the process. */
static NObj *named(int kind, const char *name)
{
	NObj *t;
	pthread_mutex_lock(&lock);
	for (t = named_objects; t != NULL; t = t->next_named) {
		if (t->kind == kind && strcmp(t->chars, name) == 0) {
			break;
		}
	}
	if (t == NULL) {
		t = calloc(1, sizeof(NObj));
		t->magic = N_MAGIC;
		t->kind = kind;
		t->refs = 1;
		t->length = (int) strlen(name);
		t->chars = copy_chars(name, t->length);
		t->next_named = named_objects;
		named_objects = t;
	}
	pthread_mutex_unlock(&lock);
	if (t->type == NULL && kind == KIND_MODULE) {
		t->type = n_type("NModule");
	} else if (t->type == NULL && strcmp(name, "NType") != 0) {
		t->type = n_type("NType");
	} else if (t->type == NULL) {
		t->type = t;
	}
	return t;
}

NObj *n_type(const char *name)
{
	return named(KIND_TYPE, name);
}

static NObj *new_obj(int kind, const char *type_name)
{
	NObj *o = calloc(1, sizeof(NObj));
	if (o == NULL) {
		return NULL;
	}
	o->magic = N_MAGIC;
	o->kind = kind;
	o->refs = 1;
	o->type = n_type(type_name);
	return o;
}

static NObj *new_string(const char *chars, int length)
{
	NObj *s = new_obj(KIND_STRING, "NString");
	if (s != NULL) {
		s->length = length;
		s->chars = copy_chars(chars, length);
	}
	return s;
}

static void ref(NObj *o)
{
	if (valid(o)) {
		__atomic_add_fetch(&o->refs, 1, __ATOMIC_SEQ_CST);
	}
}

static void unref(NObj *o)
{
	NProp *p;
	if (!valid(o) || o->kind == KIND_TYPE || o->kind == KIND_MODULE) {
		return;
	}
	if (__atomic_sub_fetch(&o->refs, 1, __ATOMIC_SEQ_CST) > 0) {
		return;
	}
	while ((p = o->props) != NULL) {
		o->props = p->next;
		unref(p->obj);
		free(p->name);
		free(p);
	}
	if (o->kind == KIND_CALLBACK && o->free_proc != NULL) {
		o->free_proc(o->param);
	}
	if (o->kind == KIND_BUFFER) {
		if (o->owns_data) {
			free(o->data);
		}
		if (valid(o->source) && o->source->kind == KIND_CALLBACK) {
			/* A buffer made with a free callback calls it with the callback's parameter. */
			o->source->proc(o->source->param);
		}
		unref(o->source);
	}
	free(o->chars);
	o->magic = 0;
	free(o);
}

/* Makes an error object the calling thread's last error and returns its code. */
int n_set_error(int code, const char *format, ...)
{
	char message[512];
	va_list args;
	NObj *e;
	va_start(args, format);
	vsnprintf(message, sizeof(message), format, args);
	va_end(args);
	e = new_obj(KIND_ERROR, "NError");
	if (e != NULL) {
		e->code = code;
		e->length = (int) strlen(message);
		e->chars = copy_chars(message, e->length);
	}
	unref(last_error);
	last_error = e;
	return code;
}

int n_refuse(const char *function)
{
	return n_set_error(N_E_NOT_AVAILABLE, "%s: the engine is not available (this build has only a stand-in for the SDK's native libraries)", function);
}

int n_type_of(NObj **p_type, const char *name)
{
	if (p_type == NULL) {
		return n_set_error(N_E_ARGUMENT_NULL, "pType is NULL");
	}
	*p_type = n_type(name);
	return N_OK;
}

int n_module_of(NObj **p_module, const char *name)
{
	if (p_module == NULL) {
		return n_set_error(N_E_ARGUMENT_NULL, "pModule is NULL");
	}
	*p_module = named(KIND_MODULE, name);
	return N_OK;
}

#define CHECK_OBJ(o) if (!valid(o)) return n_set_error(N_E_ARGUMENT, "%s: invalid object handle", __func__)
#define CHECK_OUT(p) if ((p) == NULL) return n_set_error(N_E_ARGUMENT_NULL, "%s: %s is NULL", __func__, #p)

/* ---------------------------------------------------------------- objects */

int NObjectRef(NObj *o)
{
	CHECK_OBJ(o);
	ref(o);
	return N_OK;
}

int NObjectUnref(NObj *o)
{
	if (o == NULL) {
		return N_OK;
	}
	CHECK_OBJ(o);
	unref(o);
	return N_OK;
}

int NObjectGetType(NObj *o, NObj **p_type)
{
	CHECK_OBJ(o);
	CHECK_OUT(p_type);
	*p_type = o->type;
	return N_OK;
}

int NObjectGetOwner(NObj *o, NObj **p_owner)
{
	CHECK_OBJ(o);
	CHECK_OUT(p_owner);
	*p_owner = NULL;
	return N_OK;
}

int NObjectEquals(NObj *o, NObj *other, int *p_result)
{
	CHECK_OUT(p_result);
	*p_result = o == other;
	return N_OK;
}

static NProp *find_prop(NObj *o, const char *name)
{
	NProp *p;
	for (p = o->props; p != NULL; p = p->next) {
		if (strcmp(p->name, name) == 0) {
			return p;
		}
	}
	return NULL;
}

int NObjectGetPropertyValue(NObj *o, NObj *name, int kind, void *value)
{
	NProp *p;
	CHECK_OBJ(o);
	if (!valid(name) || name->kind != KIND_STRING) {
		return n_set_error(N_E_ARGUMENT_NULL, "%s: name is NULL", __func__);
	}
	CHECK_OUT(value);
	if (kind < VAL_BOOLEAN || kind > VAL_OBJECT) {
		return n_set_error(N_E_ARGUMENT, "%s: unknown value kind %d", __func__, kind);
	}
	memset(value, 0, 8);
	pthread_mutex_lock(&lock);
	p = find_prop(o, name->chars);
	if (p != NULL) {
		switch (kind) {
		case VAL_BOOLEAN:
		case VAL_INT:
			*(int32_t *) value = (int32_t) p->i;
			break;
		case VAL_LONG:
			*(int64_t *) value = p->i;
			break;
		case VAL_FLOAT:
		case VAL_DOUBLE:
			*(double *) value = p->d;
			break;
		default:
			/* Strings never change, so a string value is handed out as one more reference. */
			if (kind == VAL_OBJECT || (valid(p->obj) && p->obj->kind == KIND_STRING)) {
				ref(p->obj);
				*(NObj **) value = p->obj;
			}
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	return N_OK;
}

int NObjectSetPropertyValue(NObj *o, NObj *name, int kind, const void *value)
{
	NProp *p;
	NObj *old = NULL;
	CHECK_OBJ(o);
	if (!valid(name) || name->kind != KIND_STRING) {
		return n_set_error(N_E_ARGUMENT_NULL, "%s: name is NULL", __func__);
	}
	CHECK_OUT(value);
	if (kind < VAL_BOOLEAN || kind > VAL_OBJECT) {
		return n_set_error(N_E_ARGUMENT, "%s: unknown value kind %d", __func__, kind);
	}
	pthread_mutex_lock(&lock);
	p = find_prop(o, name->chars);
	if (p == NULL) {
		p = calloc(1, sizeof(NProp));
		p->name = copy_chars(name->chars, name->length);
		p->next = o->props;
		o->props = p;
	}
	old = p->obj;
	p->obj = NULL;
	p->kind = kind;
	switch (kind) {
	case VAL_BOOLEAN:
	case VAL_INT:
		p->i = *(const int32_t *) value;
		p->d = (double) p->i;
		break;
	case VAL_LONG:
		p->i = *(const int64_t *) value;
		p->d = (double) p->i;
		break;
	case VAL_FLOAT:
	case VAL_DOUBLE:
		p->d = *(const double *) value;
		p->i = (int64_t) p->d;
		break;
	default:
		p->obj = *(NObj * const *) value;
		ref(p->obj);
		p->i = 0;
		p->d = 0;
		break;
	}
	pthread_mutex_unlock(&lock);
	unref(old);
	return N_OK;
}

/* ---------------------------------------------------------------- strings */

int NStringCreateFromUtf8(const char *chars, int length, NObj **p_string)
{
	CHECK_OUT(p_string);
	if (chars == NULL && length != 0) {
		return n_set_error(N_E_ARGUMENT_NULL, "%s: value is NULL", __func__);
	}
	if (length < 0) {
		return n_set_error(N_E_ARGUMENT, "%s: length is negative", __func__);
	}
	*p_string = new_string(chars != NULL ? chars : "", length);
	return *p_string != NULL ? N_OK : n_set_error(N_E_OUT_OF_MEMORY, "%s: out of memory", __func__);
}

int NStringGetUtf8(NObj *s, const char **p_chars, int *p_length)
{
	CHECK_OBJ(s);
	CHECK_OUT(p_chars);
	CHECK_OUT(p_length);
	if (s->kind != KIND_STRING) {
		return n_set_error(N_E_ARGUMENT, "%s: not a string", __func__);
	}
	*p_chars = s->chars;
	*p_length = s->length;
	return N_OK;
}

/* The stand-in's modules (the XxxModuleOf objects) name no company. */
int NModuleGetCompany(NObj *module, NObj **p_value)
{
	CHECK_OBJ(module);
	return NStringCreateFromUtf8("", 0, p_value);
}

/* ---------------------------------------------------------------- errors */

int NErrorGetLast(NObj **p_error)
{
	CHECK_OUT(p_error);
	ref(last_error);
	*p_error = last_error;
	return N_OK;
}

int NErrorSetLast(int code, NObj *message)
{
	n_set_error(code, "%s", valid(message) && message->kind == KIND_STRING ? message->chars : "");
	return N_OK;
}

int NErrorGetCode(NObj *e, int *p_code)
{
	CHECK_OBJ(e);
	CHECK_OUT(p_code);
	*p_code = e->kind == KIND_ERROR ? e->code : 0;
	return N_OK;
}

int NErrorGetMessage(NObj *e, NObj **p_message)
{
	CHECK_OBJ(e);
	CHECK_OUT(p_message);
	*p_message = e->kind == KIND_ERROR ? new_string(e->chars, e->length) : NULL;
	return N_OK;
}

/* ---------------------------------------------------------------- callbacks */

int NCallbackCreate(void (*proc)(void *), void *param, void (*free_proc)(void *), NObj **p_callback)
{
	NObj *c;
	CHECK_OUT(p_callback);
	if (proc == NULL) {
		return n_set_error(N_E_ARGUMENT_NULL, "%s: callback is NULL", __func__);
	}
	c = new_obj(KIND_CALLBACK, "NCallback");
	if (c == NULL) {
		return n_set_error(N_E_OUT_OF_MEMORY, "%s: out of memory", __func__);
	}
	c->proc = proc;
	c->param = param;
	c->free_proc = free_proc;
	*p_callback = c;
	return N_OK;
}

/* ---------------------------------------------------------------- buffers */

static int new_buffer(unsigned char *data, size_t size, int owns_data, NObj *source, NObj **p_buffer)
{
	NObj *b;
	if (p_buffer == NULL) {
		if (owns_data) {
			free(data);
		}
		return n_set_error(N_E_ARGUMENT_NULL, "pBuffer is NULL");
	}
	b = new_obj(KIND_BUFFER, "NBuffer");
	if (b == NULL) {
		if (owns_data) {
			free(data);
		}
		return n_set_error(N_E_OUT_OF_MEMORY, "out of memory");
	}
	b->data = data;
	b->size = size;
	b->owns_data = owns_data;
	ref(source);
	b->source = source;
	*p_buffer = b;
	return N_OK;
}

#define CHECK_BUFFER(b) if (!valid(b) || (b)->kind != KIND_BUFFER) return n_set_error(N_E_ARGUMENT, "%s: not a buffer", __func__)
#define CHECK_RANGE(offset, count, size) if ((offset) > (size) || (count) > (size) - (offset)) \
	return n_set_error(N_E_ARGUMENT, "%s: range is outside the buffer", __func__)

int NBufferCreate(size_t size, NObj **p_buffer)
{
	unsigned char *data = calloc(1, size != 0 ? size : 1);
	if (data == NULL) {
		return n_set_error(N_E_OUT_OF_MEMORY, "%s: out of memory", __func__);
	}
	return new_buffer(data, size, 1, NULL, p_buffer);
}

int NBufferCreateFromPtr(void *ptr, size_t size, int copy, NObj **p_buffer)
{
	unsigned char *data;
	if (ptr == NULL && size != 0) {
		return n_set_error(N_E_ARGUMENT_NULL, "%s: ptr is NULL", __func__);
	}
	if (!copy) {
		return new_buffer(ptr, size, 0, NULL, p_buffer);
	}
	data = malloc(size != 0 ? size : 1);
	if (data == NULL) {
		return n_set_error(N_E_OUT_OF_MEMORY, "%s: out of memory", __func__);
	}
	if (size != 0) {
		memcpy(data, ptr, size);
	}
	return new_buffer(data, size, 1, NULL, p_buffer);
}

int NBufferCreateFromPtrEx(void *ptr, size_t size, int memory_type, NObj **p_buffer)
{
	(void) memory_type;
	if (ptr == NULL && size != 0) {
		return n_set_error(N_E_ARGUMENT_NULL, "%s: ptr is NULL", __func__);
	}
	return new_buffer(ptr, size, 1, NULL, p_buffer);
}

int NBufferCreateFromPtrWithFree(void *ptr, size_t size, NObj *free_callback, NObj **p_buffer)
{
	if (ptr == NULL && size != 0) {
		return n_set_error(N_E_ARGUMENT_NULL, "%s: ptr is NULL", __func__);
	}
	if (free_callback != NULL && (!valid(free_callback) || free_callback->kind != KIND_CALLBACK)) {
		return n_set_error(N_E_ARGUMENT, "%s: not a callback", __func__);
	}
	return new_buffer(ptr, size, 0, free_callback, p_buffer);
}

int NBufferCreateFromBuffer(NObj *buffer, size_t offset, size_t size, NObj **p_buffer)
{
	CHECK_BUFFER(buffer);
	CHECK_RANGE(offset, size, buffer->size);
	return new_buffer(buffer->data + offset, size, 0, buffer, p_buffer);
}

int NBufferGetEmpty(NObj **p_buffer)
{
	return new_buffer(NULL, 0, 0, NULL, p_buffer);
}

int NBufferGetPtr(NObj *buffer, void **p_ptr)
{
	CHECK_BUFFER(buffer);
	CHECK_OUT(p_ptr);
	*p_ptr = buffer->data;
	return N_OK;
}

int NBufferGetSize(NObj *buffer, size_t *p_size)
{
	CHECK_BUFFER(buffer);
	CHECK_OUT(p_size);
	*p_size = buffer->size;
	return N_OK;
}

int NBufferCopyToPtr(NObj *buffer, void *destination, size_t destination_size)
{
	CHECK_BUFFER(buffer);
	if (destination_size < buffer->size) {
		return n_set_error(N_E_ARGUMENT, "%s: destination is smaller than the buffer", __func__);
	}
	if (buffer->size != 0) {
		memcpy(destination, buffer->data, buffer->size);
	}
	return N_OK;
}

int NBufferCopyToPtrRange(NObj *buffer, size_t offset, void *destination, size_t destination_size, size_t size)
{
	CHECK_BUFFER(buffer);
	CHECK_RANGE(offset, size, buffer->size);
	if (destination_size < size) {
		return n_set_error(N_E_ARGUMENT, "%s: destination is smaller than size", __func__);
	}
	if (size != 0) {
		memcpy(destination, buffer->data + offset, size);
	}
	return N_OK;
}

int NBufferCopy(NObj *buffer, size_t offset, NObj *destination, size_t destination_offset, size_t size)
{
	CHECK_BUFFER(buffer);
	CHECK_BUFFER(destination);
	CHECK_RANGE(offset, size, buffer->size);
	CHECK_RANGE(destination_offset, size, destination->size);
	if (size != 0) {
		memmove(destination->data + destination_offset, buffer->data + offset, size);
	}
	return N_OK;
}

int NBufferCopyTo(NObj *buffer, NObj *destination, size_t destination_offset)
{
	CHECK_BUFFER(buffer);
	return NBufferCopy(buffer, 0, destination, destination_offset, buffer->size);
}

int NBufferCopyFromPtr(NObj *buffer, const void *source, size_t source_size, size_t offset)
{
	CHECK_BUFFER(buffer);
	CHECK_RANGE(offset, source_size, buffer->size);
	if (source_size != 0) {
		memcpy(buffer->data + offset, source, source_size);
	}
	return N_OK;
}

/* ---------------------------------------------------------------- core and memory */

int NAlloc(size_t size, void **p_block)
{
	CHECK_OUT(p_block);
	*p_block = malloc(size != 0 ? size : 1);
	return *p_block != NULL ? N_OK : n_set_error(N_E_OUT_OF_MEMORY, "%s: out of memory", __func__);
}

int NCAlloc(size_t size, void **p_block)
{
	CHECK_OUT(p_block);
	*p_block = calloc(1, size != 0 ? size : 1);
	return *p_block != NULL ? N_OK : n_set_error(N_E_OUT_OF_MEMORY, "%s: out of memory", __func__);
}

int NReAlloc(void **p_block, size_t size)
{
	void *block;
	CHECK_OUT(p_block);
	block = realloc(*p_block, size != 0 ? size : 1);
	if (block == NULL) {
		return n_set_error(N_E_OUT_OF_MEMORY, "%s: out of memory", __func__);
	}
	*p_block = block;
	return N_OK;
}

void NFree(void *block)
{
	free(block);
}

void NFreeEx(void *block, int memory_type)
{
	(void) memory_type;
	free(block);
}

/* Destination first, as com.pelnenor.jna.NStructureArray (the only caller of NCore.copy/move) uses it. */
int NCopy(void *destination, const void *source, size_t size)
{
	if (size != 0 && (destination == NULL || source == NULL)) {
		return n_set_error(N_E_ARGUMENT_NULL, "%s: block is NULL", __func__);
	}
	memcpy(destination, source, size);
	return N_OK;
}

int NMove(void *destination, const void *source, size_t size)
{
	if (size != 0 && (destination == NULL || source == NULL)) {
		return n_set_error(N_E_ARGUMENT_NULL, "%s: block is NULL", __func__);
	}
	memmove(destination, source, size);
	return N_OK;
}

int NFill(void *block, int8_t value, size_t size)
{
	if (size != 0 && block == NULL) {
		return n_set_error(N_E_ARGUMENT_NULL, "%s: block is NULL", __func__);
	}
	memset(block, (unsigned char) value, size);
	return N_OK;
}

int NCompare(const void *block1, const void *block2, size_t size, int *p_result)
{
	CHECK_OUT(p_result);
	*p_result = size == 0 ? 0 : memcmp(block1, block2, size);
	return N_OK;
}

int NCoreOnThreadExit(void)
{
	unref(last_error);
	last_error = NULL;
	return N_OK;
}

int NCoreOnExitEx(int termination_flag)
{
	(void) termination_flag;
	return NCoreOnThreadExit();
}

/* The stand-in suppresses no errors, so a listener is never called; nothing needs keeping. */
int NCoreAddErrorSuppressed(NObj *callback)
{
	CHECK_OBJ(callback);
	return N_OK;
}

int NCoreRemoveErrorSuppressed(NObj *callback)
{
	CHECK_OBJ(callback);
	return N_OK;
}

/* ---------------------------------------------------------------- licence service: always refuses */

static int refused(int *p_result)
{
	CHECK_OUT(p_result);
	*p_result = 0;
	return N_OK;
}

int NLicenseObtainN(NObj *address, NObj *port, NObj *license, int *p_obtained)
{
	(void) address;
	(void) port;
	(void) license;
	return refused(p_obtained);
}

int NLicenseObtainComponentsN(NObj *address, NObj *port, NObj *components, int *p_obtained)
{
	(void) address;
	(void) port;
	(void) components;
	return refused(p_obtained);
}

int NLicenseIsComponentActivatedN(NObj *component, int *p_activated)
{
	(void) component;
	return refused(p_activated);
}

/* Nothing was ever obtained, so there is nothing to release. */
int NLicenseReleaseN(NObj *licenses)
{
	(void) licenses;
	return N_OK;
}

int NLicenseReleaseComponentsN(NObj *components)
{
	(void) components;
	return N_OK;
}
