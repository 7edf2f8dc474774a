/*
 * Handles client records. Every read maps Cliente entities to ClienteDTO through ClienteMapper,
 * and every write goes through ClienteRepository. Creation resolves the linked Empresa, runs
 * validarCliente and stores the client as active; updates touch only contact fields; deletion is a
 * soft delete that sets estado to false. validarCliente holds the identity rules for each client
 * type and checks DNI and RUC uniqueness within one empresa using repository existence queries.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.ClienteDTO;
import com.lordedor.entity.Cliente;
import com.lordedor.entity.Empresa;
import com.lordedor.mapper.ClienteMapper;
import com.lordedor.repository.ClienteRepository;
import com.lordedor.repository.EmpresaRepository;
import com.lordedor.service.ClienteService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClienteServiceImpl implements ClienteService {

    @Autowired
    private ClienteRepository clienteRepo;

    @Autowired
    private EmpresaRepository empresaRepo;

    @Override
    public List<ClienteDTO> listar() {
        return clienteRepo.findAll()
                .stream()
                .map(ClienteMapper::toDto)
                .collect(Collectors.toList());
    }

    /**
     * Lista clientes de una empresa específica
     * Incluye clientes globales (null) y clientes específicos de la empresa
     */
    @Override
    public List<ClienteDTO> listarPorEmpresa(Integer empresaId) {
        return clienteRepo.findByEmpresaIdOrNull(empresaId)
                .stream()
                .map(ClienteMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public ClienteDTO buscarPorId(Integer id) {
        Cliente cliente = clienteRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Cliente no encontrado con ID: " + id));
        return ClienteMapper.toDto(cliente);
    }

    @Override
    public ClienteDTO registrar(ClienteDTO dto) {
        Cliente cliente = ClienteMapper.toEntity(dto);
        
        // Asignar empresa si se proporcionó
        if (dto.getEmpresaId() != null) {
            // An unknown empresaId fails here with IllegalArgumentException before any validation.
            // When no empresaId is given nothing is attached here, and validarCliente then
            // requires an empresa with an id.
            Empresa empresa = empresaRepo.findById(dto.getEmpresaId())
                    .orElseThrow(() -> new IllegalArgumentException("Empresa no encontrada: " + dto.getEmpresaId()));
            cliente.setEmpresa(empresa);
        }
        
        // Validation runs with esNuevo true, so the duplicate checks consider every client of the
        // empresa. It runs before estado is set and before the save, so a rejected client is never
        // persisted.
        validarCliente(cliente, true); 
        cliente.setEstado(true); 
        return ClienteMapper.toDto(clienteRepo.save(cliente));
    }

    @Override
    public ClienteDTO actualizar(Integer id, ClienteDTO dto) {
        Cliente existente = clienteRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Cliente no encontrado con ID: " + id));

        // Only phone and address are copied from the DTO. Type, DNI, RUC, names and empresa keep
        // their stored values, so the rules in validarCliente are not evaluated again here.
        existente.setTelefono(dto.getTelefono());
        existente.setDireccion(dto.getDireccion());
        
        return ClienteMapper.toDto(clienteRepo.save(existente));
    }

    @Override
    public void eliminar(Integer id) {
        Cliente cliente = clienteRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Cliente no encontrado con ID: " + id));
        // Deactivating a client that is already inactive is refused, so a second eliminar on the
        // same id throws IllegalStateException; the row itself is kept.
        if (!cliente.isEstado()) {
            throw new IllegalStateException("El cliente ya está desactivado.");
        }
        cliente.setEstado(false);
        clienteRepo.save(cliente);
    }

    private void validarCliente(Cliente cliente, boolean esNuevo) {
        // Validar empresa
        if (cliente.getEmpresa() == null || cliente.getEmpresa().getId() == null) {
            throw new IllegalArgumentException("El cliente debe estar asociado a una empresa.");
        }
        
        Integer empresaId = cliente.getEmpresa().getId();
        
        // Persona needs exactly one of DNI or RUC, plus first names and surnames; Empresa needs a
        // RUC starting with 20 and a razón social.
        switch (cliente.getTipo()) {
            case Persona -> {
                // Blank or whitespace-only values count as absent, but the format checks below
                // test the untrimmed string. So " 12345678" counts as having a DNI here and then
                // fails the 8-digit pattern.
                boolean tieneDNI = cliente.getDni() != null && !cliente.getDni().trim().isEmpty();
                boolean tieneRUC = cliente.getRuc() != null && !cliente.getRuc().trim().isEmpty();

                if (!tieneDNI && !tieneRUC) {
                    throw new IllegalArgumentException("Debe proporcionar DNI (persona natural) o RUC (persona jurídica).");
                }
                if (tieneDNI && tieneRUC) {
                    throw new IllegalArgumentException("No puede proporcionar DNI y RUC al mismo tiempo. Use solo uno.");
                }
                
                // Format is checked before uniqueness: "12345678" passes, while "1234567" or
                // "1234567A" is rejected without a query. esNuevo chooses between the plain
                // existence query and the variant that excludes the client's own id, so an edited
                // client does not collide with itself.
                if (tieneDNI) {
                    if (!cliente.getDni().matches("\\d{8}")) {
                        throw new IllegalArgumentException("El DNI debe tener exactamente 8 dígitos numéricos.");
                    }
                    // Verificar unicidad de DNI por empresa
                    boolean existeDNI = esNuevo 
                            ? clienteRepo.existsByDniAndEmpresaId(cliente.getDni(), empresaId)
                            : clienteRepo.existsByDniAndEmpresaIdAndIdNot(cliente.getDni(), empresaId, cliente.getId());
                    if (existeDNI) {
                        throw new IllegalArgumentException("Ya existe un cliente con ese DNI en su empresa.");
                    }
                }
                
                // A person's RUC must be 11 digits starting with 10, for example "10456789012";
                // "20456789012" is refused here and the message points to the Empresa type.
                if (tieneRUC) {
                    if (!cliente.getRuc().matches("\\d{11}")) {
                        throw new IllegalArgumentException("El RUC debe tener exactamente 11 dígitos numéricos.");
                    }
                    // Para personas, RUC debe iniciar con 10
                    if (!cliente.getRuc().startsWith("10")) {
                        throw new IllegalArgumentException("El RUC de personas debe iniciar con 10. Para empresas, use tipo 'Empresa'.");
                    }
                    // Verificar unicidad de RUC por empresa
                    boolean existeRUC = esNuevo 
                            ? clienteRepo.existsByRucAndEmpresaId(cliente.getRuc(), empresaId)
                            : clienteRepo.existsByRucAndEmpresaIdAndIdNot(cliente.getRuc(), empresaId, cliente.getId());
                    if (existeRUC) {
                        throw new IllegalArgumentException("Ya existe un cliente con ese RUC en su empresa.");
                    }
                }
                
                // Names are checked after the document, so a request with neither a valid document
                // nor a name reports the document error first.
                if (cliente.getNombres() == null || cliente.getNombres().trim().isEmpty()) {
                    throw new IllegalArgumentException("El nombre del cliente es obligatorio.");
                }
                if (cliente.getApellidos() == null || cliente.getApellidos().trim().isEmpty()) {
                    throw new IllegalArgumentException("El apellido del cliente es obligatorio.");
                }
            }
            case Empresa -> {
                // A null RUC gets the same 11-digit message as a malformed one. The prefix must be
                // 20, for example "20123456789", matching the 10 prefix required for persons.
                if (cliente.getRuc() == null || !cliente.getRuc().matches("\\d{11}")) {
                    throw new IllegalArgumentException("El RUC debe tener exactamente 11 dígitos numéricos.");
                }
                // Para empresas, RUC debe iniciar con 20
                if (!cliente.getRuc().startsWith("20")) {
                    throw new IllegalArgumentException("El RUC de empresas debe iniciar con 20. Para personas, use tipo 'Persona'.");
                }
                // Razón social is checked before the RUC uniqueness query that follows, so invalid
                // input is rejected without reaching the repository.
                if (cliente.getRazonSocial() == null || cliente.getRazonSocial().trim().isEmpty()) {
                    throw new IllegalArgumentException("La razón social es obligatoria.");
                }
                // Verificar unicidad de RUC por empresa
                boolean existeRUC = esNuevo 
                        ? clienteRepo.existsByRucAndEmpresaId(cliente.getRuc(), empresaId)
                        : clienteRepo.existsByRucAndEmpresaIdAndIdNot(cliente.getRuc(), empresaId, cliente.getId());
                if (existeRUC) {
                    throw new IllegalArgumentException("Ya existe un cliente empresa con ese RUC en su empresa.");
                }
            }
        }
    }
}
