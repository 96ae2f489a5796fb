/*
 * Stand-in for the SDK's native libraries: what core.c shares with the generated refusing
 * functions (see core.c).
 */
#ifndef N_STANDIN_CORE_H
#define N_STANDIN_CORE_H

/* Result codes; com.pelnenor.lang.NError maps each negative code to an exception. */
#define N_OK 0
#define N_E_FAILED -1
#define N_E_IO -2
#define N_E_ARGUMENT_NULL -3
#define N_E_ARGUMENT -4
#define N_E_OUT_OF_MEMORY -5
#define N_E_INVALID_OPERATION -6
#define N_E_NOT_SUPPORTED -7
#define N_E_NOT_AVAILABLE -8
#define N_E_INDEX_OUT_OF_RANGE -9

typedef struct NObj NObj;

NObj *n_type(const char *name);
int n_set_error(int code, const char *format, ...);
int n_refuse(const char *function);
int n_type_of(NObj **p_type, const char *name);
int n_module_of(NObj **p_module, const char *name);

#endif
